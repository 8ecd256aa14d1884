// Stand-in for the Unity Ads SDK, not the real one: no ad server and no player.
// Initialization needs a game id; a load needs a placement id and marks it ready; a show of a ready
// placement reports start, then complete. Callbacks come on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * The testMode and enablePerPlacementLoad flags and the activity given to show are ignored in this
 * stub, whereas Unity Ads serves test ads in test mode and plays the ad in that activity.
 */
public class UnityAds {
    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT, NO_FILL }

    public enum UnityAdsShowCompletionState { COMPLETED }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY }

    private static final Set<String> ready = new HashSet<>();
    private static volatile boolean initialized;

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Does nothing in this stub; Unity Ads turns on its debug logging here.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void initialize(Context context, final String gameId, boolean testMode,
                                  boolean enablePerPlacementLoad,
                                  final IUnityAdsInitializationListener listener) {
        if (context == null || gameId == null || gameId.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationFailed(
                    UnityAdsInitializationError.INVALID_ARGUMENT, "Game id is empty"));
            return;
        }
        initialized = true;
        new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
    }

    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized)
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED,
                        "Unity Ads is not initialized");
            else if (placementId == null || placementId.isEmpty())
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT,
                        "Placement id is empty");
            else {
                ready.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, final String placementId,
                            final IUnityAdsShowListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized)
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED,
                        "Unity Ads is not initialized");
            else if (!ready.remove(placementId))
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY,
                        "Placement " + placementId + " is not ready");
            else {
                listener.onUnityAdsShowStart(placementId);
                new Handler(Looper.getMainLooper()).post(() -> listener.onUnityAdsShowComplete(placementId,
                        UnityAdsShowCompletionState.COMPLETED));
            }
        });
    }
}
