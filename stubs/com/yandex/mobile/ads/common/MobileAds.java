// Stand-in for the Yandex Mobile Ads SDK (not the real library): initialization answers the
// listener on the main looper.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private MobileAds() {
    }

    public static String getLibraryVersion() {
        return "4.3.0";
    }

    public static void enableLogging(boolean enabled) {
    }

    public static void setUserConsent(boolean consent) {
    }

    public static void initialize(Context context, InitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }
}
