/*
 * Shows a Vungle MREC placement as a native ad inside a RelativeLayout container. startLoad
 * rejects any size other than MEDIUM_RECTANGLE, then requests a muted MREC ad. On onAdLoad,
 * renderNativeAd gets the native ad, checks that it renders, and creates the empty container.
 * onDestroyRequested adds the rendered native view to the container, and onHideRequested removes
 * it. Failures and dispose post nativeAd for destruction.
 */
package com.cleversolutions.adapters.vungle

import android.view.ViewGroup
import android.widget.RelativeLayout
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.vungle.warren.AdConfig
import com.vungle.warren.LoadAdCallback
import com.vungle.warren.PlayAdCallback
import com.vungle.warren.Vungle
import com.vungle.warren.VungleNativeAd
import com.vungle.warren.error.VungleException

class VungleMrecAdapter(private val placement: String, private val adMarkup: String?)
    : BannerMediationAd(), LoadAdCallback, PlayAdCallback {

    /**
     * Set only after a successful render and cleared by dispose or a load failure.
     * onDestroyRequested dereferences it with !!, so it must be set by then.
     */
    private var nativeAd: VungleNativeAd? = null
    override var view: RelativeLayout? = null

    private fun renderNativeAd(loadedPlacement: String?) {
        if (loadedPlacement == placement) {
            // Same muted MREC config as the load request in startLoad.
            val config = AdConfig().apply {
                setMuted(true)
                setAdSize(AdConfig.AdSize.VUNGLE_MREC)
            }
            val ad = Vungle.getNativeAd(
                    placement, adMarkup,
                    config, this
            )
            // A null ad or a null rendered view both report "Missing resources" and return before
            // any state is stored.
            val adView = ad?.renderNativeView()
                    ?: run {
                        // Missing resources for this ad.
                        postLoadFailed("Missing resources")
                        return
                    }
            nativeAd = ad
            ad.setAdVisibility(true)

            val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
            adView.layoutParams = layoutParams

            // The container is created empty with the base layout params; the native view is added
            // to it in onDestroyRequested.
            val layout = RelativeLayout(context)
            layout.layoutParams = createLayoutParams()
            view = layout
            postLoaded()
        } else logError("Loaded wrong Ad format placement: $loadedPlacement")
    }

    /**
     * Request banner for native MRECs
     */
    override fun startLoad() {
        // Wrong sizes are reported with postWrongSize before any request to the SDK is made.
        if (sizeProvider != AdSize.MEDIUM_RECTANGLE) {
            postWrongSize()
            return
        }

        super.startLoad()
        Vungle.loadAd(placement, adMarkup,
                AdConfig().apply {
                    setAdSize(AdConfig.AdSize.VUNGLE_MREC)
                    setMuted(true)
                },
                this
        )
    }

    override fun onHideRequested() {
        super.onHideRequested()
        // Removing the child views leaves the container itself in place for a later
        // onDestroyRequested.
        view?.removeAllViews()
    }

    override fun onDestroyRequested() {
        super.onDestroyRequested()
        // Requires both view and nativeAd to be set, which holds only after renderNativeAd has
        // succeeded.
        view!!.addView(nativeAd!!.renderNativeView())
    }

    override fun destroyTarget(target: Any) {
        super.destroyTarget(target)
        if (target is VungleNativeAd)
            // Base handling runs first, then native ad targets are told to finish displaying.
            target.finishDisplayingAd()
    }

    override fun dispose() {
        super.dispose()
        // Only nativeAd is posted for destruction and cleared; view keeps its container.
        postDestroyTarget(nativeAd)
        nativeAd = null
    }

    override fun onAdClick(placementId: String?) {
        if (placementId == placement)
            postContentOpened()
    }

    override fun onAdLoad(placementId: String?) {
        try {
            // Any exception thrown while rendering becomes a load failure instead of escaping the
            // callback.
            renderNativeAd(placementId)
        } catch (ex: Throwable) {
            postLoadFailed(ex.toString())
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

    /**
     * This overload drops nativeAd before the base failure handling runs.
     */
    override fun postLoadFailed(message: String?, retry: Float) {
        postDestroyTarget(nativeAd)
        nativeAd = null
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
