/*
 * Loads an AppLovin rewarded ad through an AppLovinIncentivizedInterstitial, created on each load
 * with or without a zone id and preloaded with this object as load listener. When shown, the same
 * object serves as video playback, display and click listener. Readiness follows
 * isAdReadyToDisplay on that instance. dispose drops the instance, so startLoad must run again
 * before it can be shown.
 */
package com.cleversolutions.adapters.applovin

import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.ads.mediation.BaseMediationAd

internal class AppLovinRewardedAd(private val zone: String, private val sdk: AppLovinSdk) :
    BaseMediationAd(), AppLovinAdVideoPlaybackListener, AppLovinAdLoadListener,
    AppLovinAdDisplayListener, AppLovinAdClickListener {

    /**
     * Each load builds a new instance and replaces any earlier one.
     */
    override fun startLoad() {
        interstitial =
            if (zone.isEmpty())
                AppLovinIncentivizedInterstitial.create(sdk)
            else
                AppLovinIncentivizedInterstitial.create(zone, sdk)
        interstitial!!.preload(this)
    }

    override fun onDestroyed() {
        // This throws if called before startLoad(). No reward listener is passed, so the reward comes only
        // from videoPlaybackEnded.
        interstitial!!.show(
            context,
            null,
            this,
            this,
            this)
    }

    //Callback events
    override fun adClicked(ad: AppLovinAd?) {
        postContentOpened()
    }

    override fun adDisplayed(ad: AppLovinAd?) {
        postContentDismissed()
    }

    override fun adHidden(ad: AppLovinAd?) {
        scheduleDelayedDispose()
    }

    /**
     * The ad argument is ignored, because the loaded ad stays inside the interstitial instance.
     */
    override fun adReceived(ad: AppLovinAd?) = postLoaded()

    override fun failedToReceiveAd(errorCode: Int) {
        AppLovinErrors.handleError(this, errorCode)
    }


    /**
     * Clearing the instance makes isReady2 false until the next startLoad.
     */
    override fun dispose() {
        super.dispose()
        interstitial = null
    }

    /**
     * The instance is null before startLoad and after dispose, and then this returns false.
     */
    override fun isReady2() = super.isReady2() && interstitial?.isAdReadyToDisplay == true

    //region Video Events
    override fun videoPlaybackBegan(ad: AppLovinAd?) {}

    override fun videoPlaybackEnded(ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) {
        // Partial views never call postContentClosed(), whatever percentViewed is.
        if (fullyWatched) {
            postContentClosed()
        }
    }
    //endregion

    private var interstitial: AppLovinIncentivizedInterstitial? = null
}
