/*
 * Interstitial agent for an InMobi bidding unit: load creates and loads the ad with a listener
 * that reports the load result to the mediation and to the unit, as the bid or its failure.
 * startLoad later only checks that the held ad is still ready, and being ready to show also needs
 * the ad's own ready flag. Show events are passed on to the mediation, and dismissal schedules a
 * delayed dispose, which drops the ad reference.
 */
package com.cleversolutions.adapters.inmobi

import android.content.Context
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

/**
 * Full screen InMobi ad. Its unit loads it to learn the bid, so it is loaded before it is bound.
 */
internal class InMobiInterstitialAgent(
    private val placementId: Long,
    private val unit: InMobiBiddingUnit
) : BaseMediationAd(), InMobiBiddingUnit.BiddingAgent {

    private var interstitialAd: InMobiInterstitial? = null

    override fun load(context: Context, unit: InMobiBiddingUnit) {
        val ad = InMobiInterstitial(context, placementId, EventListener())
        interstitialAd = ad
        ad.load()
    }

    override fun startLoad() {
        // The ad was loaded with the bid; this only reports whether it still is.
        if (interstitialAd?.isReady == true) postLoaded()
        else postLoadFailed("Ad is not loaded")
    }

    /**
     * Both the base state and the InMobi ad must be ready; with no ad held this is false.
     */
    override fun isReady2() = super.isReady2() && interstitialAd?.isReady == true

    override fun onDestroyed() {
        interstitialAd!!.show()
    }

    override fun dispose() {
        super.dispose()
        interstitialAd = null
    }

    private inner class EventListener : InterstitialAdEventListener() {
        override fun onAdLoadSucceeded(ad: InMobiInterstitial, info: AdMetaInfo) {
            postLoaded()
            unit.handleBidInfo(this@InMobiInterstitialAgent, info)
        }

        override fun onAdLoadFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {
            postLoadFailed(status.message)
            unit.handleBidFailure(this@InMobiInterstitialAgent, status)
        }

        override fun onAdDisplayed(ad: InMobiInterstitial, info: AdMetaInfo) = postContentDismissed()

        override fun onAdDisplayFailed(ad: InMobiInterstitial) = onShowFailed("Display failed")

        override fun onAdClicked(ad: InMobiInterstitial, params: Map<Any, Any>?) = postContentOpened()

        /**
         * The ad is released after a delay rather than at once when it closes.
         */
        override fun onAdDismissed(ad: InMobiInterstitial) = scheduleDelayedDispose()
    }
}
