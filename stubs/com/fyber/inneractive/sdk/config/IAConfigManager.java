// Stand-in for the FairBid SDK (Inneractive marketplace internals), not the real one: the config manager.
package com.fyber.inneractive.sdk.config;

import com.fyber.inneractive.sdk.config.a.s;

public class IAConfigManager {
    private static String publisherId = "";

    // Set when the SDK starts with the app id
    public static void b(String appId) {
        publisherId = appId;
    }

    public static String k() {
        return publisherId;
    }

    // The stand-in has no remote unit configs, so the caller falls back to the default
    public s a(String spotId) {
        return null;
    }
}
