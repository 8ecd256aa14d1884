// Stand-in for the FairBid SDK, not the real one: its entry point (the builder that starts it).
package com.fyber;

import android.app.Activity;

import com.fyber.inneractive.sdk.config.IAConfigManager;

public class a_2 {
    private static boolean started;
    private static boolean muted;
    private final String appId;
    private boolean testMode;

    private a_2(String appId) {
        this.appId = appId;
    }

    public static boolean e() {
        return started;
    }

    public static a_2 a(String appId) {
        return new a_2(appId);
    }

    // A start option the stand-in does not model
    public void c() {
    }

    public void d() {
        testMode = true;
    }

    public void b(Activity activity) {
        if (appId == null || appId.isEmpty()) throw new IllegalArgumentException("App Id is empty");
        IAConfigManager.b(appId);
        started = true;
    }

    public static class b_2 {
        public static void a(boolean mute) {
            muted = mute;
        }
    }
}
