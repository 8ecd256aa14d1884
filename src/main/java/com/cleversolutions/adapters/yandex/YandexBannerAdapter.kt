/*
 * Wraps a Yandex BannerAdView. onShowStarted tears down any previous view, builds a new one sized
 * from sizeProvider and loads it with user targeting. The SDK load and click callbacks are
 * forwarded to the base-class post methods. startLoad enters that path through postOnShown, and
 * dispose and destroyTarget release the view with its listener detached first.
 */
package com.cleversolutions.adapters.yandex

import android.view.View
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.yandex.mobile.ads.banner.AdSize
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError

internal class YandexBannerAdapter(
    private val placementId: String
) : BannerMediationAd(), BannerAdEventListener {

    var bannerView: BannerAdView? = null

    override val view: View? get() = bannerView

    /**
     * Outside demo mode the configured id is used. In demo mode sizeIndex picks a demo block: for
     * example, 2 gives the 300x250 block, and any value other than 1 or 2 gives the 320x50 one.
     */
    private fun resolveBlockId() = if (!isDemo) placementId else when (sizeIndex) {
        2 -> "R-M-DEMO-300x250" // banner_300x250
        1 -> "R-M-DEMO-728x90" // banner_728x90
        else -> "R-M-DEMO-320x50"// banner_320x50
    }

    override fun onShowStarted() {
        // The old view is unhooked and destroyed first; a failure there is only logged, and the
        // field is cleared anyway.
        bannerView?.runCatching {
            setBannerAdEventListener(null)
            destroy()
        }?.onFailure {
            logError("Destroy view: $it")
        }
        bannerView = null

        val adView = BannerAdView(sdkProvider.context)
        adView.visibility = View.VISIBLE
        // If the OS keeps the view from becoming visible, an Error is thrown before the view is
        // stored or loaded.
        if (adView.visibility != View.VISIBLE) {
            throw Error("Ad blocked by OS")
        }
        bannerView = adView
        adView.setBlockId(resolveBlockId())
        if (sizeProvider.isAdaptive) {
            adView.setAdSize(AdSize.flexibleSize(sizeProvider.width, sizeProvider.height))
        } else {
            adView.setAdSize(AdSize(sizeProvider.width, sizeProvider.height))
        }
        adView.setBannerAdEventListener(this)
        adView.layoutParams = createLayoutParams()
        val requestBuilder = AdRequest.Builder()
        val ud = CleverAdsCore.userData
        // Age is sent only when positive, so 0 leaves it out.
        if (ud.age > 0) requestBuilder.setAge(ud.age.toString())
        // 1 - male, 2 - female
        if (ud.gender == 1) requestBuilder.setGender("male")
        else if (ud.gender == 2) requestBuilder.setGender("female")
        ud.location?.let(requestBuilder::setLocation)
        adView.loadAd(requestBuilder.build())
    }

    override fun startLoad() {
        postOnShown()
        super.startLoad()
    }

    override fun destroyTarget(target: Any) {
        super.destroyTarget(target)
        (target as? BannerAdView)?.run {
            setBannerAdEventListener(null)
            destroy()
        }
    }

    override fun dispose() {
        super.dispose()
        postDestroyTarget(bannerView)
        bannerView = null
    }

    override fun onAdLoaded() {
        postLoaded()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        postLoadFailed(error.description)
    }

    override fun onAdClicked() {
        postContentOpened()
    }
}
