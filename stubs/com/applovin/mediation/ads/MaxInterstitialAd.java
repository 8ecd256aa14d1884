// Stand-in for the AppLovin MAX SDK: not the real one. Loads (an empty unit id fails) and shows:
// displayed, then hidden.
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd extends MaxStandIn<MaxAdListener> {
    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Context context) {
        super(adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void showAd() {
        show(MaxAdListener::onAdDisplayed, MaxAdListener::onAdHidden);
    }

    public void destroy() {
        ad = null;
        listener = null;
    }
}
