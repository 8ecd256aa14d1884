// Stand-in for the IronSource SDK (demand-only API), not the real one: no ad server and no player.
// Init records the app key and ad units; a load of an instance id in an initialized unit marks it
// ready; a show of a ready instance reports opened, (rewarded) rewarded, then closed. Callbacks go
// to the listeners set here, on the main looper, with the instance id they were given.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the real SDK, nothing here contacts a server: each load of a non-empty instance id in an
 * initialized unit succeeds at once, and no click callback is ever sent.
 */
public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private static final Set<AD_UNIT> initializedUnits = EnumSet.noneOf(AD_UNIT.class);
    private static final Set<String> readyInterstitials = new HashSet<>();
    private static final Set<String> readyRewarded = new HashSet<>();
    private static ISDemandOnlyInterstitialListener interstitialListener;
    private static ISDemandOnlyRewardedVideoListener rewardedListener;
    private static LogListener logListener;
    private static boolean adaptersDebug;

    public static synchronized void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        if (context == null || appKey == null || appKey.isEmpty())
            throw new IllegalArgumentException("App key is empty");
        initializedUnits.addAll(Arrays.asList(adUnits));
        if (adaptersDebug && logListener != null)
            logListener.onLog(IronSourceLogger.IronSourceTag.API,
                    "initISDemandOnly " + appKey + " " + initializedUnits, 1);
    }

    /**
     * Like the setters and lifecycle calls below, this has an empty body, so the user id,
     * metadata, consent, segment and pause or resume calls have no effect in this stub.
     */
    public static void setUserId(String userId) {
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void setMetaData(String key, String value) {
    }

    public static void setConsent(boolean consent) {
    }

    public static void setSegment(IronSourceSegment segment) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setAdaptersDebug(boolean enabled) {
        adaptersDebug = enabled;
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    private static IronSourceError loadError(AD_UNIT unit, String instanceId) {
        synchronized (IronSource.class) {
            if (!initializedUnits.contains(unit))
                return new IronSourceError(508, "Init failed: " + unit + " is not initialized");
        }
        if (instanceId == null || instanceId.isEmpty())
            return new IronSourceError(1000, "Instance id is empty");
        return null;
    }

    public static synchronized boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return readyInterstitials.contains(instanceId);
    }

    public static void loadISDemandOnlyInterstitial(Activity activity, final String instanceId) {
        final IronSourceError error = loadError(AD_UNIT.INTERSTITIAL, instanceId);
        if (error == null) synchronized (IronSource.class) {
            readyInterstitials.add(instanceId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            ISDemandOnlyInterstitialListener listener = interstitialListener;
            if (listener == null) return;
            if (error == null) listener.onInterstitialAdReady(instanceId);
            else listener.onInterstitialAdLoadFailed(instanceId, error);
        });
    }

    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final boolean ready;
        synchronized (IronSource.class) {
            ready = readyInterstitials.remove(instanceId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            ISDemandOnlyInterstitialListener listener = interstitialListener;
            if (listener == null) return;
            if (!ready) {
                listener.onInterstitialAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
                return;
            }
            listener.onInterstitialAdOpened(instanceId);
            new Handler(Looper.getMainLooper()).post(() -> listener.onInterstitialAdClosed(instanceId));
        });
    }

    public static synchronized boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return readyRewarded.contains(instanceId);
    }

    public static void loadISDemandOnlyRewardedVideo(Activity activity, final String instanceId) {
        final IronSourceError error = loadError(AD_UNIT.REWARDED_VIDEO, instanceId);
        if (error == null) synchronized (IronSource.class) {
            readyRewarded.add(instanceId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            ISDemandOnlyRewardedVideoListener listener = rewardedListener;
            if (listener == null) return;
            if (error == null) listener.onRewardedVideoAdLoadSuccess(instanceId);
            else listener.onRewardedVideoAdLoadFailed(instanceId, error);
        });
    }

    /**
     * The reward and close arrive on a later main looper turn after opened, with no video played,
     * and the ready mark is removed even when no listener is set.
     */
    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final boolean ready;
        synchronized (IronSource.class) {
            ready = readyRewarded.remove(instanceId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            ISDemandOnlyRewardedVideoListener listener = rewardedListener;
            if (listener == null) return;
            if (!ready) {
                listener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(509, "No ads to show"));
                return;
            }
            listener.onRewardedVideoAdOpened(instanceId);
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onRewardedVideoAdRewarded(instanceId);
                listener.onRewardedVideoAdClosed(instanceId);
            });
        });
    }
}
