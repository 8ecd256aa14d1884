// Stand-in for the AppLovin MAX SDK: not the real one. One instance per ad unit id. Loads (an
// empty unit id fails) and shows: displayed, video started, video completed, rewarded, hidden.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final MaxStandIn unit;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        unit = new MaxStandIn(adUnitId);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, AppLovinSdk sdk, Context context) {
        MaxRewardedAd instance = instances.get(adUnitId);
        if (instance == null) {
            instance = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, instance);
        }
        return instance;
    }

    public static void updateActivity(Context context) {
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        unit.load(listener);
    }

    public boolean isReady() {
        return unit.ad != null;
    }

    public void showAd() {
        final MaxRewardedAdListener target = listener;
        final MaxAd shown = unit.take(target);
        if (shown == null) return;
        MaxStandIn.post(new Runnable() {
            @Override
            public void run() {
                target.onAdDisplayed(shown);
                target.onRewardedVideoStarted(shown);
            }
        });
        MaxStandIn.post(new Runnable() {
            @Override
            public void run() {
                target.onRewardedVideoCompleted(shown);
                target.onUserRewarded(shown, MaxStandIn.REWARD);
            }
        });
        MaxStandIn.post(new Runnable() {
            @Override
            public void run() {
                target.onAdHidden(shown);
            }
        });
    }
}
