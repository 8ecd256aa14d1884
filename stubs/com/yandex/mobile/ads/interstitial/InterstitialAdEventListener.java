// Stand-in for the Yandex Mobile Ads SDK (not the real library): its callbacks come from
// FullScreenAdStandIn.Listener.
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.FullScreenAdStandIn;

public interface InterstitialAdEventListener extends FullScreenAdStandIn.Listener {
}
