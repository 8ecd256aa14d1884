/*
 * Loads an AppLovin interstitial, by zone id when one is given and as the INTERSTITIAL size
 * otherwise, and keeps the received AppLovinAd for display. Readiness requires that stored ad, and
 * dispose clears it, so a disposed instance is not ready until the next adReceived. Display builds
 * a fresh AppLovinInterstitialAd dialog with this object as click and display listener. adHidden
 * then schedules a delayed dispose.
 */
package com.cleversolutions.adapters.applovin

import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.ads.mediation.BaseMediationAd

internal class AppLovinInterstitialAd2(private val zone: String, private val sdk: AppLovinSdk) :
    BaseMediationAd(),
    AppLovinAdLoadListener,
    AppLovinAdDisplayListener,
    AppLovinAdClickListener {

    override fun startLoad() {
        if (zone.isEmpty()) sdk.adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, this)
        else sdk.adService.loadNextAdForZoneId(zone, this)
    }

    override fun onDestroyed() {
        // A new dialog is created for each show. It uses the ad stored by adReceived, which is
        // null after dispose().
        val dialog = AppLovinInterstitialAd.create(sdk, context)
        dialog.setAdClickListener(this)
        dialog.setAdDisplayListener(this)

        dialog.showAndRender(ad)
    }

    //Callback Logics
    override fun adClicked(ad: AppLovinAd?) {
        postContentOpened()
    }

    override fun adDisplayed(ad: AppLovinAd?) {
        postContentDismissed()
    }

    /**
     * The delayed dispose later clears the stored ad.
     */
    override fun adHidden(ad: AppLovinAd?) {
        scheduleDelayedDispose()
    }


    override fun adReceived(ad: AppLovinAd?) {
        // The ad is kept for onDestroyed() and cleared in dispose().
        this.ad = ad
        // postLoaded runs even for a null ad, but isReady2 then stays false.
        postLoaded()
    }

    override fun failedToReceiveAd(errorCode: Int) {
        AppLovinErrors.handleError(this, errorCode)
    }

    override fun dispose() {
        super.dispose()
        ad = null
    }

    override fun isReady2(): Boolean {
        // The base readiness and a stored ad must both hold.
        return super.isReady2() && ad != null
    }

    private var ad: AppLovinAd? = null
}
