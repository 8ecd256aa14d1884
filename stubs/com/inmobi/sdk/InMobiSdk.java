// Stand-in for the InMobi SDK, not the real one. Init succeeds when it is given an account id.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Unlike the real SDK, init only checks its arguments, and getVersion returns a fixed string.
 */
public final class InMobiSdk {
    private static JSONObject consent;

    private InMobiSdk() {
    }

    public static String getVersion() {
        return "10.1.2";
    }

    public static void init(Context context, String accountId, JSONObject consentObject,
                            final SdkInitializationListener listener) {
        consent = consentObject;
        final Error error;
        if (context == null) error = new Error("Context is null");
        else if (accountId == null || accountId.trim().isEmpty()) error = new Error("Account id is empty");
        else error = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInitializationComplete(error);
            }
        });
    }
}
