// Stand-in for the Yandex Mobile Ads SDK (not the real library): the other callbacks come from
// FullScreenAdStandIn.Listener.
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.FullScreenAdStandIn;

public interface RewardedAdEventListener extends FullScreenAdStandIn.Listener {
    void onRewarded(Reward reward);
}
