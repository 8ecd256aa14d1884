/*
 * Wraps a Vungle banner placement as a mediation banner. startLoad requests the banner for the
 * placement and its optional markup. On onAdLoad, renderBanner builds the VungleBanner view,
 * centers it and marks it pending, and onDestroyRequested calls renderAd once. Failures from
 * errors, rendering exceptions or missing resources go through the overridden postLoadFailed,
 * which also posts the current view for destruction.
 */
package com.cleversolutions.adapters.vungle

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.vungle.warren.AdConfig
import com.vungle.warren.BannerAdConfig
import com.vungle.warren.Banners
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.VungleBanner
import com.vungle.warren.error.VungleException

class VungleBannerAdapter(private val placement: String, private val adMarkup: String?)
    : BannerMediationAd(), LoadAdCallback, PlayAdCallback {

    override var view: VungleBanner? = null
    /**
     * Set when a banner is built and cleared after its single renderAd call in onDestroyRequested.
     */
    private var pendingRender = false

    /**
     * Maps sizeIndex to a Vungle size: 0 gives BANNER, 1 gives BANNER_LEADERBOARD, and any other
     * index, for example 2, gives BANNER_SHORT.
     */
    private val adSize get() = when (sizeIndex) {
        0 -> AdConfig.AdSize.BANNER
        1 -> AdConfig.AdSize.BANNER_LEADERBOARD
        else -> AdConfig.AdSize.BANNER_SHORT
    }

    private fun renderBanner(loadedPlacement: String?) {
        // Callbacks for another placement only log an error and do not change any state.
        if (loadedPlacement == placement) {
            val config = BannerAdConfig(adSize)
            val banner = Banners.getBanner(
                    placement, adMarkup,
                    config, this
            )
            // A null banner from getBanner is reported as "Missing resources", and view stays
            // unset.
            if (banner == null) {
                // Missing resources for this ad.
                postLoadFailed("Missing resources")
                return
            }
            view = banner

            banner.setAdVisibility(true)
            // Lifecycle management is disabled, so this adapter drives rendering and destruction
            // itself.
            banner.disableLifeCycleManagement(true)

            val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Centered both ways inside its parent at its own wrap-content size.
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            banner.layoutParams = layoutParams

            pendingRender = true
            postLoaded()
        } else logError("Loaded wrong Ad format placement: $loadedPlacement")
    }

    override fun startLoad() {
        Banners.loadBanner(
                placement, adMarkup,
                BannerAdConfig(adSize), this
        )
        super.startLoad()
    }

    override fun onDestroyRequested() {
        super.onDestroyRequested()
        // Renders only once per built banner, because the flag is cleared after the first call.
        if (pendingRender) {
            view?.renderAd()
            pendingRender = false
        }
    }

    override fun destroyTarget(target: Any) {
        super.destroyTarget(target)
        // Base handling runs first, then VungleBanner targets are also released through destroyAd.
        if (target is VungleBanner)
            target.destroyAd()
    }

    override fun dispose() {
        super.dispose()
        postDestroyTarget(view)
        view = null
    }

    override fun onAdClick(placementId: String?) {
        if (placementId == placement)
            postContentOpened()
    }

    override fun onAdLoad(placementId: String?) {
        try {
            // Any exception thrown while rendering becomes a load failure instead of escaping the
            // callback.
            renderBanner(placementId)
        } catch (ex: Throwable) {
            postLoadFailed(ex.toString())
        }
    }

    override fun onError(placementId: String?, exception: VungleException?) {
        if (placementId == placement) {
            // exceptionCode 1 is reported as "No Fill". Other errors use the localized message, or
            // "Unknown error" when the exception is null.
            if (exception?.exceptionCode == 1) {
                postLoadFailed("No Fill")
            } else postLoadFailed(exception?.localizedMessage ?: "Unknown error")
        }
    }

    /**
     * This overload drops the current view before the base failure handling runs.
     */
    override fun postLoadFailed(message: String?, retry: Float) {
        postDestroyTarget(view)
        view = null
        super.postLoadFailed(message, retry)
    }

    // Not used
    override fun onAdStart(placementId: String?) {}
    override fun onAdViewed(placementId: String?) {}
    override fun onAdEnd(placementId: String?) {}
    override fun onAdEnd(placementId: String?, wasSuccessfulView: Boolean, wasCallToActionClicked: Boolean) {}
    override fun onAdRewarded(placementId: String?) {}
    override fun creativeId(placementId: String?) {}
    override fun onAdLeftApplication(placementId: String?) {}
}
