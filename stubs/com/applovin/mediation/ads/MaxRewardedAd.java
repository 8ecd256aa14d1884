// Stand-in for the AppLovin MAX SDK: not the real one. One instance per ad unit id. Loads (an
// empty unit id fails) and shows: displayed, video started, video completed, rewarded, hidden.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxStandIn<MaxRewardedAdListener> {
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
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

    public void showAd() {
        show((target, shown) -> {
            target.onAdDisplayed(shown);
            target.onRewardedVideoStarted(shown);
        }, (target, shown) -> {
            target.onRewardedVideoCompleted(shown);
            target.onUserRewarded(shown, REWARD);
        }, MaxAdListener::onAdHidden);
    }
}
