/*
 * Adapts an Audience Network rewarded video to the mediation base class: startLoad only calls
 * postOnShown, onShowStarted creates the SDK ad with this object as its listener and loads it, and
 * onDestroyed plays it. SDK callbacks are forwarded to the base post methods. A load error or the
 * close callback releases the held ad through postDestroyTarget and clears the field.
 */
package com.cleversolutions.adapters.audiencenet

import com.cleversolutions.ads.mediation.BaseMediationAd
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener

class AudienceNetRewardedAd(
    private val placement: String,
    private val bid: String?
) : BaseMediationAd(), RewardedVideoAdListener {

    private var rewardedVideoAd: RewardedVideoAd? = null

    override fun onShowStarted() {
        RewardedVideoAd(activity, placement).apply {
            rewardedVideoAd = this
            val builder = buildLoadAdConfig().withAdListener(this@AudienceNetRewardedAd)
            // When a bid string is given, it is added to the load config before build; a null bid
            // leaves a plain placement request.
            bid?.let {
                builder.withBid(it)
                logError("Request with bid: $it")
            }
            loadAd(builder.build())
        }
    }

    override fun startLoad() {
        postOnShown()
    }

    override fun onDestroyed() {
        // Requires rewardedVideoAd set by onShowStarted and not yet cleared by onError,
        // onRewardedVideoClosed or dispose; otherwise the !! throws.
        rewardedVideoAd!!.show()
    }

    override fun destroyTarget(target: Any) {
        super.destroyTarget(target)
        (target as? RewardedVideoAd)?.destroy()
    }

    override fun dispose() {
        super.dispose()
        postDestroyTarget(rewardedVideoAd)
        rewardedVideoAd = null
    }

    override fun onAdClicked(ad: Ad?) {
        postContentOpened()
    }

    override fun onAdLoaded(ad: Ad?) {
        postLoaded()
    }

    override fun onLoggingImpression(ad: Ad?) = postContentDismissed()

    override fun onError(ad: Ad?, error: AdError?) {
        postDestroyTarget(rewardedVideoAd)
        rewardedVideoAd = null
        // A null error uses the one-argument call, which leaves the retry delay to the base class;
        // a real error passes 180f as the delay.
        if (error == null) postLoadFailed("Error is NULL")
        else postLoadFailed("${error.errorMessage} Code ${error.errorCode}", 180f)
    }

    override fun onRewardedVideoClosed() {
        postDestroyTarget(rewardedVideoAd)
        rewardedVideoAd = null
        scheduleDelayedDispose()
    }

    override fun onRewardedVideoCompleted() {
        postContentClosed()
    }

    override fun isReady2(): Boolean {
        return super.isReady2() && rewardedVideoAd != null
    }

    override fun isAvailable(): Boolean {
        return super.isAvailable() && isShowReady
    }

    override fun checkReadiness(): Boolean {
        // Ready only while an ad object exists, reports itself loaded and is not invalidated; a
        // null field gives false.
        return rewardedVideoAd?.let {
            it.isAdLoaded && !it.isAdInvalidated
        } ?: false
    }
}
