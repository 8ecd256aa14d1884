// Stand-in for the Yandex Mobile Ads SDK (not the real library): a full-screen ad that loads unless
// its block id is empty; show reports onAdShown, then onRewarded, then onAdDismissed.
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

import com.yandex.mobile.ads.common.FullScreenAdStandIn;

public class RewardedAd extends FullScreenAdStandIn<RewardedAdEventListener> {
    public RewardedAd(Context context) {
    }

    public void setRewardedAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void show() {
        show(target -> target.onRewarded(new Reward()));
    }
}
