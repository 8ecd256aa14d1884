package com.cleversolutions.adapters.applovin

import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.ads.mediation.j

internal class AppLovinBannerAd(private val zone: String, private val sdk: AppLovinSdk) :
    j(), AppLovinAdClickListener, AppLovinAdLoadListener {

    /**
     * Sizes other than 0 and 1 throw, and adReceived turns that into a load failure.
     */
    private fun resolveAdSize() = when (M()) {
        0 -> AppLovinAdSize.BANNER
        1 -> AppLovinAdSize.LEADER
        else -> throw Exception("Wrong size")
    }

    override fun F() {
        // Zone loads take their size from the zone, so the size is used only without one.
        if (zone.isEmpty()) sdk.adService.loadNextAd(resolveAdSize(), this)
        else sdk.adService.loadNextAdForZoneId(zone, this)
        super.F()
    }

    override fun I() {
        super.I()
        // This throws if shown before adReceived has created the view.
        Q()!!.resume()
    }

    override fun R() {
        Q()?.pause()
        super.R()
    }

    override fun Q(): AppLovinAdView? {
        return adView
    }

    private var adView: AppLovinAdView? = null
        set(value) {
            if (field !== value) {
                field = value
            }
        }

    override fun adClicked(ad: AppLovinAd?) {
        z()
    }

    override fun adReceived(ad: AppLovinAd?) {
        if (ad == null) {
            a("Ad lost view")
            return
        }
        try {
            val view = Q()
                ?: AppLovinAdView(sdk, resolveAdSize(), p()).apply {
                    setAdClickListener(this@AppLovinBannerAd)
                    layoutParams = this@AppLovinBannerAd.K()
                    this@AppLovinBannerAd.adView = this
                    visibility = View.VISIBLE
                    // If VISIBLE does not stick, the load fails with a 360 delay. This return
                    // leaves adReceived, so nothing is rendered.
                    if (visibility != View.VISIBLE) {
                        this@AppLovinBannerAd.a("Ad blocked by OS", 360f)
                        return
                    }
                }
            view.renderAd(ad)
            C()
        } catch (e: Throwable) {
            // Any error while building or rendering the view becomes a load failure.
            a(e.toString())
        }
    }

    override fun failedToReceiveAd(errorCode: Int) {
        AppLovinErrors.handleError(this, errorCode)
    }

    override fun k() {
        super.k()
        // The view is released and cleared so the next adReceived builds a fresh one.
        a(Q())
        adView = null
    }

    override fun a(message: String, nextRetryMinutes: Float){
        // The view is released before the base failure handling, as in k().
        a(Q())
        adView = null
        super.a(message, nextRetryMinutes)
    }

    override fun b(target: Any) {
        super.b(target)
        // AppLovinAdView targets are destroyed after the base release.
        if (target is AppLovinAdView) target.destroy()
    }
}
