// Stand-in for the Yandex Mobile Ads SDK (not the real library): the reward a rewarded ad hands out.
package com.yandex.mobile.ads.rewarded;

public final class Reward {
}
