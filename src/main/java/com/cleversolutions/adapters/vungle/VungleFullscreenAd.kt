/*
 * Wraps a Vungle interstitial or rewarded placement, with optional markup, as a fullscreen
 * mediation ad. startLoad reuses an ad that can already play or else requests one, and onDestroyed
 * plays it. isAvailable also asks the SDK whether the ad can still play. Each callback acts only
 * when its placement ID matches this placement, and maps the Vungle event to a base post call.
 */
package com.cleversolutions.adapters.vungle

import com.cleversolutions.ads.mediation.BaseMediationAd
import com.vungle.warren.AdConfig
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.error.VungleException

class VungleFullscreenAd(
        private val placement: String,
        private val adMarkup: String?
) : BaseMediationAd(), LoadAdCallback, PlayAdCallback {

    override fun startLoad() {
        // An ad that can already play is reported loaded without issuing a new load.
        if (Vungle.canPlayAd(placement, adMarkup)) {
            postLoaded()
        } else Vungle.loadAd(placement, adMarkup, AdConfig(), this)
    }

    override fun onDestroyed() {
        // The muted flag comes from adSettings.mutedAdSounds each time the ad plays.
        Vungle.playAd(placement, adMarkup,
                AdConfig().apply { setMuted(adSettings.mutedAdSounds) },
                this
        )
    }

    /**
     * Both the base state and canPlayAd must hold, so an ad the SDK can no longer play counts as
     * unavailable.
     */
    override fun isAvailable() = super.isAvailable()
            && Vungle.canPlayAd(placement, adMarkup)

    override fun onAdLoad(placementId: String?) {
        if (placementId == placement) {
            postLoaded()
        }
    }

    override fun onError(placementId: String?, exception: VungleException?) {
        if (placementId == placement) {
            // exceptionCode 1 is reported as "No Fill". Otherwise the localized message is used,
            // or "Unknown error" when the exception is null.
            if (exception?.exceptionCode == 1) {
                postLoadFailed("No Fill")
            } else postLoadFailed(exception?.localizedMessage ?: "Unknown error")
        }
    }

    override fun onAdStart(placementId: String?) {
        if (placementId == placement) {
            postContentDismissed()
        }
    }

    override fun onAdClick(placementId: String?) {
        if (placementId == placement) {
            postContentOpened()
        }
    }

    override fun onAdEnd(placementId: String?) {
        if (placementId == placement) {
            // Disposal is scheduled only from this end callback. The three-argument onAdEnd below
            // does nothing.
            scheduleDelayedDispose()
        }
    }

    override fun onAdRewarded(placementId: String?) {
        if (placementId == placement) {
            postContentClosed()
        }
    }

    // Not used
    override fun onAdEnd(placementId: String?, wasSuccessfulView: Boolean, wasCallToActionClicked: Boolean) {}
    override fun onAdViewed(placementId: String?) {}
    override fun creativeId(placementId: String?) {}
    override fun onAdLeftApplication(placementId: String?) {}
}
