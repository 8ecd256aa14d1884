// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real library.
// load() answers on the main looper (fails for an empty ad unit id); show() reports showed,
// impression, the reward, then dismissed, and an ad shows only once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAdStandIn {
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        answerLoad(adUnitId, callback::onAdFailedToLoad, () -> callback.onAdLoaded(new RewardedAd()));
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        showOnce(activity, () -> {
            if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem() {
            });
        });
    }
}
