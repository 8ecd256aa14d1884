/*
 * Loads and shows a FairBid banner for one bidding unit. onShowStarted reuses or creates a
 * FrameLayout container, drops the previous BannerAdView, builds a new one inside the container
 * and requests an ad with refresh interval 0. The view stays GONE until onDestroyed makes it
 * visible, and onHidden hides it again. Results go to the FairBidBidding unit: onShow passes
 * impression data, and onError passes non-UNKNOWN failures after releasing the view.
 */
package com.cleversolutions.adapters.fairbid

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.fyber.fairbid.ads.Banner
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.RequestFailure
import com.fyber.fairbid.ads.banner.BannerAdView
import com.fyber.fairbid.ads.banner.BannerError
import com.fyber.fairbid.ads.banner.BannerListener
import com.fyber.fairbid.ads.banner.BannerOptions
import com.fyber.fairbid.internal.Constants
import com.fyber.fairbid.mediation.request.MediationRequest

class FairBidBannerAd(private val unit: FairBidBidding) : BannerMediationAd(), BannerListener {

    private var container: FrameLayout? = null
    private var bannerView: BannerAdView? = null
    private var mediationRequest: MediationRequest? = null

    override fun onShowStarted() {
        val activity: Activity = activity
        val context = sdkProvider.context
        // view returns container, so a container from an earlier request is emptied and reused
        // rather than replaced.
        var container = view
        if (container == null) {
            container = FrameLayout(context).also { this.container = it }
        } else {
            container.removeAllViews()
        }
        // Release the previous banner view
        try {
            // The old view's listener is cleared before destroy. Errors while tearing it down are
            // only logged, so the new request still goes ahead.
            bannerView?.setBannerListener(null)
            bannerView?.destroy()
        } catch (e: Throwable) {
            logError("On destroy last $e")
        }
        bannerView = null

        bannerView = BannerAdView(activity, unit.placementId).apply {
            // Setting VISIBLE and reading it back detects a view that refuses to become visible,
            // and that case throws before any request is made.
            visibility = View.VISIBLE
            if (visibility != View.VISIBLE) throw Error("Ad blocked by OS")
            visibility = View.GONE
            // placeInContainer ties the SDK banner to the same container that view returns.
            setInternalBannerOptions(BannerOptions().placeInContainer(container).internalOptions)
            val params = createLayoutParams()
            container.layoutParams = params
            layoutParams = FrameLayout.LayoutParams(params)
            container.addView(this)

            val requestDetails = MediationRequest(Constants.AdType.BANNER, unit.placementId).apply {
                setBannerRefreshInterval(0)
            }
            // The listener is set on the Banner class rather than on the view, so the most recent
            // FairBidBannerAd receives the callbacks.
            Banner.setBannerListener(this@FairBidBannerAd)
            // Download Ad
            a(unit.placementId, true, requestDetails)
            requestDetails.setBannerRefreshInterval(0)
            mediationRequest = requestDetails
        }
    }

    override fun startLoad() {
        activity
        super.startLoad()
        postOnShown()
    }

    override fun onDestroyed() {
        super.onDestroyed()
        bannerView?.visibility = View.VISIBLE
    }

    override fun onHidden() {
        bannerView?.visibility = View.GONE
        super.onHidden()
    }

    override fun onRequestStart(placementId: String) {
    }

    override val view: FrameLayout?
        get() = container

    override fun destroyTarget(target: Any) {
        super.destroyTarget(target)
        (target as? BannerAdView)?.destroy()
    }

    override fun dispose() {
        super.dispose()
        mediationRequest = null
        postDestroyTarget(bannerView)
        bannerView = null
    }

    override fun onError(placementId: String, error: BannerError) {
        // UNKNOWN failures are only logged and keep the view; any other failure releases it and is
        // reported to the unit.
        if (error.failure == RequestFailure.UNKNOWN) logError(error.errorMessage)
        else {
            postDestroyTarget(bannerView)
            bannerView = null
            unit.handleError(this, error.errorMessage)
        }
    }

    override fun onClick(placementId: String) {
        postContentOpened()
    }

    override fun onLoad(placementId: String) {
        logInfo("On Ad loaded. Wait of On Show callback")
        // The net effect is GONE until onDestroyed. Load completion is not reported here; the unit
        // learns of it through onShow.
        bannerView?.let {
            it.visibility = View.VISIBLE
            it.visibility = View.GONE
        }
    }

    override fun onShow(placementId: String, impressionData: ImpressionData) {
        unit.handleImpression(this, impressionData)
    }

    override fun isReady2(): Boolean {
        return super.isReady2() && bannerView != null
    }
}
