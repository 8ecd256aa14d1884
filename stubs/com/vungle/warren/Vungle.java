// Stand-in for the Vungle SDK (not the real one): init answers through its callback, a load caches the
// placement (with its bid markup, if any) until it is played, and every callback comes on the main looper.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.vungle.warren.error.VungleException;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Vungle {
    static final int NO_FILL = 1;
    static final int NOT_INITIALIZED = 9;
    static final int INVALID_ID = 13;

    private static final Set<String> cached = Collections.synchronizedSet(new HashSet<String>());
    static volatile Context context;
    private static volatile String appId;
    static volatile Consent ccpaStatus;
    static volatile Consent consentStatus;

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    static void post(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    private static String key(String placement, String adMarkup) {
        return placement + '\n' + (adMarkup == null ? "" : adMarkup);
    }

    /**
     * The settings are ignored here; the Vungle SDK applies them at init.
     */
    public static void init(final String appId, final Context context, final InitCallback callback,
                            VungleSettings settings) {
        post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    callback.onError(new VungleException(INVALID_ID, "App ID is empty"));
                    return;
                }
                Vungle.appId = appId;
                Vungle.context = context;
                callback.onSuccess();
            }
        });
    }

    public static void updateCCPAStatus(Consent status) {
        ccpaStatus = status;
    }

    /**
     * The message version is dropped here; the Vungle SDK keeps it with the consent status.
     */
    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        consentStatus = status;
    }

    /**
     * Built here from the app id and package name, unlike the Vungle SDK's own bid token.
     */
    public static String getAvailableBidTokens(Context context) {
        if (Vungle.context == null) return null;
        String source = appId + ':' + context.getPackageName();
        return Base64.encodeToString(source.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static boolean canPlayAd(String placement, String adMarkup) {
        return cached.contains(key(placement, adMarkup));
    }

    public static void loadAd(String placement, String adMarkup, AdConfig config, LoadAdCallback callback) {
        load(placement, adMarkup, callback);
    }

    static void load(final String placement, final String adMarkup, final LoadAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    callback.onError(placement, new VungleException(NOT_INITIALIZED, "Vungle is not initialized"));
                } else if (placement == null || placement.isEmpty()) {
                    callback.onError(placement, new VungleException(INVALID_ID, "Placement ID is empty"));
                } else if (adMarkup != null && AdMarkup.fromString(adMarkup) == null) {
                    callback.onError(placement, new VungleException(NO_FILL, "Invalid ad markup"));
                } else {
                    cached.add(key(placement, adMarkup));
                    callback.onAdLoad(placement);
                }
            }
        });
    }

    /** Takes the cached ad of the placement, or returns false when there is none. */
    static boolean take(String placement, String adMarkup) {
        return context != null && cached.remove(key(placement, adMarkup));
    }

    /**
     * The config is ignored and nothing is shown: a cached ad reports every play callback at once,
     * onAdRewarded included, which the Vungle SDK sends only when a rewarded ad is earned.
     */
    public static void playAd(final String placement, final String adMarkup, AdConfig config,
                              final PlayAdCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!take(placement, adMarkup)) {
                    callback.onError(placement, new VungleException(NO_FILL, "No ad loaded for " + placement));
                    return;
                }
                callback.onAdStart(placement);
                callback.onAdViewed(placement);
                callback.onAdRewarded(placement);
                callback.onAdEnd(placement, true, false);
                callback.onAdEnd(placement);
            }
        });
    }

    public static VungleNativeAd getNativeAd(String placement, String adMarkup, AdConfig config,
                                             PlayAdCallback callback) {
        if (!take(placement, adMarkup)) return null;
        return new VungleNativeAd(context, placement, callback);
    }
}
