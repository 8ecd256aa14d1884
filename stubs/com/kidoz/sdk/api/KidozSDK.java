// Stand-in for the Kidoz SDK (not the real one): init checks the app id and token and posts its result
// as an EventMessage on the default EventBus, on the main looper.
package com.kidoz.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kidoz.sdk.api.general.EventMessage;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;

import org.greenrobot.eventbus.EventBus;

public class KidozSDK {
    private static volatile boolean initialised;

    static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    public static String getSDKVersion() {
        return "8.9.2";
    }

    public static boolean isInitialised() {
        return initialised;
    }

    public static void initialize(final Context context, final String appId, final String token) {
        post(new Runnable() {
            @Override
            public void run() {
                EventMessage result;
                if (context == null || appId == null || appId.isEmpty() || token == null || token.isEmpty()) {
                    result = new EventMessage(EventMessage.MessageType.INIT_SDK_FAIL_VALIDATION_EXCEPTION,
                            "App id and token are required");
                } else {
                    initialised = true;
                    result = new EventMessage(EventMessage.MessageType.INIT_SDK, appId);
                }
                EventBus.getDefault().post(result);
            }
        });
    }

    /**
     * Empty in this stub, so no SDK logging is turned on, unlike the real Kidoz call.
     */
    public static void setLoggingEnabled(boolean enabled) {
    }

    public static void registerPackageChangeReceiver(Activity activity) {
    }

    public static void unregisterPackageChangeReceiver(Activity activity) {
    }

    public static KidozBannerView getKidozBanner(Activity activity) {
        return new KidozBannerView(activity);
    }
}
