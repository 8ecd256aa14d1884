/*
 * Adapts an AppLovin MAX banner view to the mediation banner base class. startLoad builds the
 * MaxAdView for the chosen size, makes this object its listener and stores it in view. The ad
 * request itself is only issued later, in onShowStarted. Listener callbacks report results to the
 * base class and to the owning unit.
 */
package com.cleversolutions.adapters.applovin

import android.graphics.Color
import android.view.View
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.cleversolutions.ads.mediation.BannerMediationAd

internal class AppLovinBanner(private val unit: AppLovinBiddingAd) : BannerMediationAd(), MaxAdViewAdListener {

    override var view: MaxAdView? = null

    /**
     * sizeIndex 1 maps to LEADER and 2 maps to MREC; any other value, including 0, falls back to
     * BANNER.
     */
    private fun resolveAdFormat(): MaxAdFormat {
        return when (sizeIndex) {
            1 -> MaxAdFormat.LEADER
            2 -> MaxAdFormat.MREC
            else -> MaxAdFormat.BANNER
        }
    }

    override fun onShowStarted() {
        // Relies on startLoad having assigned view already; otherwise the !! throws.
        view!!.apply {
            visibility = View.VISIBLE
            // Reads visibility back after setting it, and aborts with an Error if the change did
            // not take.
            if (visibility != View.VISIBLE)
                throw Error("Ad blocked by OS")
            loadAd()
        }
    }

    override fun startLoad() {
        val context = activity
        MaxAdView(unit.unitId, resolveAdFormat(), unit.sdk, context).apply {
            setListener(this@AppLovinBanner)
            layoutParams = createLayoutParams()
            setBackgroundColor(Color.TRANSPARENT)
            this@AppLovinBanner.view = this
        }
        super.startLoad()
        postOnShown()
    }

    override fun onAdClicked(ad: MaxAd) = postContentOpened()

    override fun onAdDisplayed(ad: MaxAd) {}

    override fun onAdHidden(ad: MaxAd) {}

    override fun onAdCollapsed(ad: MaxAd) = setHidden(false)

    override fun onAdDisplayFailed(ad: MaxAd, e: MaxError?) {
        postLoadFailed("${e?.code} : ${e?.message}")
    }

    override fun onAdExpanded(ad: MaxAd) = setHidden(true)

    override fun onAdLoadFailed(sdkUnitId: String?, e: MaxError?) {
        postLoadFailed(e?.message)
        // The failure goes both to the base class and to the unit, which also gets the SDK unit id
        // and error.
        unit.onAdLoadFailed(this, sdkUnitId, e)
    }

    override fun onAdLoaded(ad: MaxAd) {
        // Stops auto refresh so the view keeps this loaded ad.
        view?.stopAutoRefresh()
        postLoaded()
        unit.onAdLoaded(this, ad)
    }
}
