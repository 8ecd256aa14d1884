// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real library.
// load() answers on the main looper (fails for an empty ad unit id); show() reports showed,
// impression, then dismissed, and an ad shows only once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;

public class InterstitialAd extends FullScreenAdStandIn {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        answerLoad(adUnitId, callback::onAdFailedToLoad, () -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void show(Activity activity) {
        showOnce(activity, null);
    }
}
