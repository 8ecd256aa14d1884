// Stand-in for the Yandex Mobile Ads SDK (not the real library): a full-screen ad that loads unless
// its block id is empty; show reports onAdShown, then onAdDismissed.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.FullScreenAdStandIn;

public class InterstitialAd extends FullScreenAdStandIn<InterstitialAdEventListener> {
    public InterstitialAd(Context context) {
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void show() {
        show(null);
    }
}
