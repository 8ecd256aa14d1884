/*
 * Wraps an Audience Network interstitial. startLoad only posts the shown state; onShowStarted
 * creates the InterstitialAd for the activity, registers this object as listener and loads it,
 * with the bid payload when one is given. checkReadiness trusts the SDK's loaded and invalidated
 * flags. Error, dismissal and dispose each hand the ad to postDestroyTarget and clear the field.
 */
package com.cleversolutions.adapters.audiencenet

import com.cleversolutions.ads.mediation.BaseMediationAd
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

internal class AudienceNetInterstitial(
    private val placementId: String, private val bid: String?
) : BaseMediationAd(), InterstitialAdListener {

    private var interstitialAd: InterstitialAd? = null

    override fun startLoad() = postOnShown()

    override fun isAvailable(): Boolean {
        // Relies on isShowReady rather than querying the SDK directly here.
        return super.isAvailable() && isShowReady
    }

    override fun checkReadiness(): Boolean {
        val ad = interstitialAd
        // Returns false when no ad exists, when it has not finished loading, or when the SDK marks
        // it invalidated.
        return ad != null && ad.isAdLoaded && !ad.isAdInvalidated
    }

    override fun onDestroyed() {
        interstitialAd!!.show()
    }

    override fun destroyTarget(target: Any) {
        super.destroyTarget(target)
        // Only InterstitialAd targets are destroyed here; any other target gets only the base
        // handling.
        if (target is InterstitialAd) target.destroy()
    }

    override fun dispose() {
        super.dispose()
        postDestroyTarget(interstitialAd)
        interstitialAd = null
    }

    override fun onShowStarted() {
        InterstitialAd(activity, placementId).apply {
            interstitialAd = this
            val config = buildLoadAdConfig().withAdListener(this@AudienceNetInterstitial)
            bid?.also {
                config.withBid(it)
                logError("Request with bid: $it")
            }
            loadAd(config.build())
        }
    }

    override fun onLoggingImpression(ad: Ad?) {}

    override fun onAdLoaded(ad: Ad) = postLoaded()

    override fun onAdClicked(ad: Ad?) = postContentOpened()

    override fun onInterstitialDisplayed(ad: Ad?) = postContentDismissed()

    override fun onInterstitialDismissed(ad: Ad?) {
        // Releases the dismissed ad first, then schedules the agent's own delayed disposal.
        postDestroyTarget(interstitialAd)
        interstitialAd = null
        scheduleDelayedDispose()
    }

    override fun onError(ad: Ad, error: AdError?) {
        // Releases the ad before reporting, so checkReadiness returns false once the failure is
        // posted.
        postDestroyTarget(interstitialAd)
        interstitialAd = null
        if (error == null) {
            postLoadFailed("Error is NULL")
        } else {
            postLoadFailed("${error.errorMessage} Code ${error.errorCode}", 180.0f)
        }
    }
}
