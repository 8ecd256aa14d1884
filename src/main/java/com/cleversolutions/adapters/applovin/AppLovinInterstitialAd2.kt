package com.cleversolutions.adapters.applovin

import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.ads.mediation.h

internal class AppLovinInterstitialAd2(private val zone: String, private val sdk: AppLovinSdk) :
    h(),
    AppLovinAdLoadListener,
    AppLovinAdDisplayListener,
    AppLovinAdClickListener {

    override fun F() {
        if (zone.isEmpty()) sdk.adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, this)
        else sdk.adService.loadNextAdForZoneId(zone, this)
    }

    override fun I() {
        // A new dialog is created for each show. It uses the ad stored by adReceived, which is
        // null after k().
        val dialog = AppLovinInterstitialAd.create(sdk, p())
        dialog.setAdClickListener(this)
        dialog.setAdDisplayListener(this)

        dialog.showAndRender(ad)
    }

    //Callback Logics
    override fun adClicked(ad: AppLovinAd?) {
        z()
    }

    override fun adDisplayed(ad: AppLovinAd?) {
        D()
    }

    override fun adHidden(ad: AppLovinAd?) {
        A()
    }


    override fun adReceived(ad: AppLovinAd?) {
        // The ad is kept for I() and cleared in k().
        this.ad = ad
        C()
    }

    override fun failedToReceiveAd(errorCode: Int) {
        AppLovinErrors.handleError(this, errorCode)
    }

    override fun k() {
        super.k()
        ad = null
    }

    override fun u(): Boolean {
        // The ad is ready only once an ad has been received.
        return super.u() && ad != null
    }

    private var ad: AppLovinAd? = null
}
