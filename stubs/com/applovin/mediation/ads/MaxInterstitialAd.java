// Stand-in for the AppLovin MAX SDK: not the real one. Loads (an empty unit id fails) and shows:
// displayed, then hidden.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final MaxAdListener target = listener;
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
        final MaxAdListener target = listener;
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
            }
        });
        MaxStandIn.post(new Runnable() {
            @Override
            public void run() {
                target.onAdHidden(shown);
            }
        });
    }

    public void destroy() {
        ad = null;
        listener = null;
    }
}
