/*
 * Wraps an Audience Network banner, optionally loaded from a bid payload. startLoad only defers to
 * the base class and posts the shown state. onShowStarted picks the SDK size, builds an AdView
 * inside a FrameLayout host and loads it with this object as listener. adView keeps the SDK view
 * so it can be destroyed, view keeps the host, and both are cleared together on error and on
 * dispose.
 */
package com.cleversolutions.adapters.audiencenet

import android.view.View
import android.widget.FrameLayout
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSize
import com.facebook.ads.AdView

internal class AudienceNetBanner(private val placementId: String, private val bid: String?) :
    BannerMediationAd(), AdListener {

    private var adView: AdView? = null
    override var view: FrameLayout? = null

    override fun onShowStarted() {
        // sizeIndex 0, 1 and 2 give heights 50, 90 and 250; any other index is reported as a wrong
        // size and nothing is loaded.
        val bannerSize: AdSize = when (sizeIndex) {
            0 -> AdSize.BANNER_HEIGHT_50
            1 -> AdSize.BANNER_HEIGHT_90
            2 -> AdSize.RECTANGLE_HEIGHT_250
            else -> {
                postWrongSize()
                return
            }
        }
        val context = context
        val adView = AdView(context, placementId, bannerSize)
        val bannerLayout = FrameLayout(context)
        // Takes the full width from sizeProvider and leaves the height to the ad content.
        adView.layoutParams = FrameLayout.LayoutParams(
            sizeProvider.widthPixels(context),
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        bannerLayout.addView(adView)

        adView.apply {
            visibility = View.VISIBLE
            if (visibility != View.VISIBLE)
                throw Error("Ad blocked by OS")
            val config = buildLoadAdConfig().withAdListener(this@AudienceNetBanner)
            // With a bid, the load uses that payload; without one, as when built by the adapter's
            // initBanner, it is a plain placement load.
            bid?.also {
                config.withBid(it)
                logError("Request with bid: $it")
            }
            this@AudienceNetBanner.adView = this
            this@AudienceNetBanner.view = bannerLayout
            loadAd(config.build())
        }
    }

    override fun startLoad() {
        super.startLoad()
        postOnShown()
    }

    override fun destroyTarget(target: Any) {
        super.destroyTarget(target)
        (target as? AdView)?.destroy()
    }

    override fun dispose() {
        super.dispose()
        // Hands the SDK view to postDestroyTarget before dropping both references.
        postDestroyTarget(adView)
        adView = null
        view = null
    }

    override fun isAvailable(): Boolean {
        // Also false when adView is null, because null == false is false.
        return super.isAvailable() && adView?.isAdInvalidated == false
    }

    override fun onError(ad: Ad?, error: AdError?) {
        // Releases the failed view and drops both references, so isAvailable returns false
        // afterwards.
        postDestroyTarget(adView)
        adView = null
        view = null
        if (error == null) {
            postLoadFailed("Error is NULL")
        } else {
            postLoadFailed("${error.errorMessage} Code ${error.errorCode}", 180.0f)
        }
    }

    override fun onAdLoaded(ad: Ad) {
        postLoaded()
    }

    override fun onAdClicked(ad: Ad?) = postContentOpened()

    override fun onLoggingImpression(ad: Ad?) {}
}
