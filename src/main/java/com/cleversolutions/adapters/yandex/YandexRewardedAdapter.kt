/*
 * Manages one Yandex rewarded ad for a fixed placement id. onShowStarted builds the RewardedAd,
 * registers this object for its events and loads it with the user's age, gender and location. The
 * SDK callbacks, including the reward, are mapped onto the base-class post methods. Readiness
 * requires the stored ad to exist and be loaded, and dispose queues the ad for destruction through
 * postDestroyTarget.
 */
package com.cleversolutions.adapters.yandex

import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAd
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener

internal class YandexRewardedAdapter(
    private val placementId: String
) : BaseMediationAd(), RewardedAdEventListener {

    private var rewardedAd: RewardedAd? = null

    override val isEnabled: Boolean get() = false

    override fun isReady2(): Boolean {
        // An ad object must exist in addition to the base readiness.
        return super.isReady2() && rewardedAd != null
    }

    override fun isAvailable(): Boolean {
        return super.isAvailable() && isShowReady
    }

    override fun checkReadiness(): Boolean {
        // Returns true only for a created ad whose load has finished; null gives false.
        return rewardedAd?.isLoaded == true
    }

    override fun onShowStarted() {
        val ad = RewardedAd(sdkProvider.context)
        ad.setBlockId(placementId)
        ad.setRewardedAdEventListener(this)

        val requestBuilder = AdRequest.Builder()
        val ud = CleverAdsCore.userData
        if (ud.age > 0) requestBuilder.setAge(ud.age.toString())
        // 1 - male, 2 - female
        if (ud.gender == 1) requestBuilder.setGender("male")
        else if (ud.gender == 2) requestBuilder.setGender("female")
        ud.location?.let(requestBuilder::setLocation)
        ad.loadAd(requestBuilder.build())

        rewardedAd = ad
    }

    override fun startLoad() {
        postOnShown()
    }

    override fun onDestroyed() {
        rewardedAd!!.show()
    }

    override fun destroyTarget(target: Any) {
        // Targets of any other type get only the base handling.
        super.destroyTarget(target)
        (target as? RewardedAd)?.destroy()
    }

    override fun dispose() {
        super.dispose()
        // The ad, possibly null, is queued for destruction, and the field is cleared so readiness
        // checks return false.
        postDestroyTarget(rewardedAd)
        rewardedAd = null
    }

    override fun onAdLoaded() {
        postLoaded()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        postLoadFailed(error.description)
    }

    override fun onAdShown() {
        postContentDismissed()
    }

    override fun onRewarded(reward: Reward) {
        postContentClosed()
    }

    override fun onAdDismissed() {
        scheduleDelayedDispose()
    }
}
