// Stand-in for the AppLovin MAX SDK: not the real one. Loads (an empty unit id fails) and shows:
// displayed, then hidden.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd {
    private final MaxStandIn unit;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Context context) {
        unit = new MaxStandIn(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        unit.load(listener);
    }

    public boolean isReady() {
        return unit.ad != null;
    }

    public void showAd() {
        final MaxAdListener target = listener;
        final MaxAd shown = unit.take(target);
        if (shown == null) return;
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
        unit.ad = null;
        listener = null;
    }
}
