/*
 * Rewarded variant of the FairBid interstitial agent: it registers itself as the SDK's rewarded
 * listener, requests and shows by placement id, and reports only completions that earned a reward.
 */
package com.cleversolutions.adapters.fairbid

import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.Rewarded
import com.fyber.fairbid.ads.rewarded.RewardedListener

/** Loads and shows like the interstitial, through the SDK's rewarded API, and reports the reward. */
class FairBidRewardedAd(
    placementId: String,
    bidding: FairBidBidding
) : FairBidInterstitialAd(placementId, bidding), RewardedListener {

    override fun startLoad() {
        Rewarded.setRewardedListener(this)
        Rewarded.request(placementId)
    }

    override fun onDestroyed() {
        Rewarded.show(placementId, activity)
    }

    override fun impressionData(): ImpressionData? = Rewarded.getImpressionData(placementId)

    /**
     * Ready only when both the base state and the SDK agree.
     */
    override fun isAvailable(): Boolean {
        return isReady2() && Rewarded.isAvailable(placementId)
    }

    override fun onCompletion(placementId: String, userRewarded: Boolean) {
        // A completion without a reward reports nothing.
        if (userRewarded) postContentClosed()
    }
}
