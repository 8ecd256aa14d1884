/*
 * Wraps a MAX interstitial. startLoad creates the ad, makes this object its listener, keeps the ad
 * in interstitialAd and requests a load. The listener callbacks then report load, click, display
 * and hide events to the base class and to the owning unit, and dispose releases the SDK ad.
 */
package com.cleversolutions.adapters.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.cleversolutions.ads.mediation.BaseMediationAd

internal class AppLovinInterstitial(private val unit: AppLovinBiddingAd) : BaseMediationAd(), MaxAdListener {

    private var interstitialAd: MaxInterstitialAd? = null

    override fun startLoad() {
        MaxInterstitialAd(unit.unitId, unit.sdk, activity).run {
            setListener(this@AppLovinInterstitial)
            interstitialAd = this
            loadAd()
        }
    }

    override fun isReady2(): Boolean {
        // Both the base check and the SDK must agree, and a null ad yields false.
        return super.isReady2() && interstitialAd?.isReady == true
    }

    override fun onDestroyed() {
        interstitialAd!!.showAd()
    }

    override fun dispose() {
        super.dispose()
        // Destroys the ad and then clears the reference, so a later isReady2 returns false.
        interstitialAd?.destroy()
        interstitialAd = null
    }

    override fun onAdClicked(ad: MaxAd) = postContentOpened()

    override fun onAdLoadFailed(sdkUnitId: String?, e: MaxError?) {
        postLoadFailed(e?.message)
        unit.onAdLoadFailed(this, sdkUnitId, e)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        postContentDismissed()
    }

    override fun onAdHidden(ad: MaxAd) = scheduleDelayedDispose()

    override fun onAdDisplayFailed(ad: MaxAd, e: MaxError?) = onShowFailed("${e?.code} : ${e?.message}")

    override fun onAdLoaded(ad: MaxAd) {
        postLoaded()
        unit.onAdLoaded(this, ad)
    }
}
