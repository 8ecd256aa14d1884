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

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd ad;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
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
        final MaxRewardedAdListener target = listener;
        final MaxAd loaded = MaxStandIn.load(adUnitId);
        MaxStandIn.post(new Runnable() {
            @Override
            public void run() {
                ad = loaded;
                if (target == null) return;
                if (loaded == null) target.onAdLoadFailed(adUnitId, MaxStandIn.EMPTY_UNIT);
                else target.onAdLoaded(loaded);
            }
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    public void showAd() {
        final MaxRewardedAdListener target = listener;
        final MaxAd shown = ad;
        ad = null;
        if (target == null) return;
        if (shown == null) {
            MaxStandIn.post(new Runnable() {
                @Override
                public void run() {
                    target.onAdDisplayFailed(MaxStandIn.notLoaded(adUnitId), MaxStandIn.error(-23, "Ad not ready"));
                }
            });
            return;
        }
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
