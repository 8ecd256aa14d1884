/*
 * Works like the interstitial wrapper, but for a MAX rewarded ad. startLoad takes the instance
 * from MaxRewardedAd.getInstance for the unit id, registers this object as listener and loads it.
 * Callbacks forward load results and events to the base class and to the unit.
 */
package com.cleversolutions.adapters.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.cleversolutions.ads.mediation.BaseMediationAd

internal class AppLovinRewarded(private val unit: AppLovinBiddingAd) : BaseMediationAd(), MaxRewardedAdListener {

    private var rewardedAd: MaxRewardedAd? = null

    override fun startLoad() {
        MaxRewardedAd.getInstance(unit.unitId, unit.sdk, activity).run {
            setListener(this@AppLovinRewarded)
            rewardedAd = this
            loadAd()
        }
    }

    override fun isReady2(): Boolean {
        // Returns false while rewardedAd is still null, that is, before startLoad has run.
        return super.isReady2() && rewardedAd?.isReady == true
    }

    override fun onDestroyed() {
        // Points the SDK at the current activity before showing, since the ad was obtained with
        // the activity from load time.
        MaxRewardedAd.updateActivity(activity)
        rewardedAd!!.showAd()
    }

    override fun onAdClicked(ad: MaxAd) = postContentOpened()

    override fun onAdDisplayed(ad: MaxAd) {
        postContentDismissed()
    }

    override fun onAdHidden(ad: MaxAd) = scheduleDelayedDispose()

    override fun onAdDisplayFailed(ad: MaxAd, e: MaxError?) = onShowFailed("${e?.code} : ${e?.message}")

    /**
     * Video start and completion need no action here; of the rewarded callbacks, only
     * onUserRewarded is forwarded.
     */
    override fun onRewardedVideoStarted(ad: MaxAd) {}

    override fun onRewardedVideoCompleted(ad: MaxAd) {}

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) = postContentClosed()

    override fun onAdLoaded(ad: MaxAd) {
        postLoaded()
        unit.onAdLoaded(this, ad)
    }

    override fun onAdLoadFailed(sdkUnitId: String?, e: MaxError?) {
        postLoadFailed(e?.message)
        unit.onAdLoadFailed(this, sdkUnitId, e)
    }
}
