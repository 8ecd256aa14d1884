/*
 * Loads an AppLovin banner through the ad service, by zone id when one is given and by size
 * otherwise. Each received ad is rendered into a single AppLovinAdView, which is created on the
 * first successful load, kept in adView and published through view. SDK error codes go through
 * AppLovinErrors. Load failures, dispose and destroyTarget release and destroy the view, so the
 * next received ad builds a fresh one.
 */
package com.cleversolutions.adapters.applovin

import android.view.View
import com.applovin.adview.AppLovinAdView
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinSdk
import com.cleversolutions.ads.mediation.BannerMediationAd

internal class AppLovinBannerAd(private val zone: String, private val sdk: AppLovinSdk) :
    BannerMediationAd(), AppLovinAdClickListener, AppLovinAdLoadListener {

    /**
     * sizeIndex 0 maps to BANNER and 1 to LEADER, and any other index throws. From startLoad with
     * an empty zone the exception propagates. In adReceived the catch turns it into a load
     * failure.
     */
    private fun resolveAdSize() = when (sizeIndex) {
        0 -> AppLovinAdSize.BANNER
        1 -> AppLovinAdSize.LEADER
        else -> throw Exception("Wrong size")
    }

    override fun startLoad() {
        if (zone.isEmpty()) sdk.adService.loadNextAd(resolveAdSize(), this)
        else sdk.adService.loadNextAdForZoneId(zone, this)
        super.startLoad()
    }

    override fun onDestroyed() {
        super.onDestroyed()
        view!!.resume()
    }

    override fun onHidden() {
        view?.pause()
        super.onHidden()
    }

    override val view: AppLovinAdView? get() {
        return adView
    }

    /**
     * The setter writes only when the reference changes, so assigning the same view does nothing.
     */
    private var adView: AppLovinAdView? = null
        set(value) {
            if (field !== value) {
                field = value
            }
        }

    override fun adClicked(ad: AppLovinAd?) {
        postContentOpened()
    }

    override fun adReceived(ad: AppLovinAd?) {
        // A null ad fails the load, and that also releases any current view through
        // postLoadFailed.
        if (ad == null) {
            postLoadFailed("Ad lost view")
            return
        }
        try {
            // An existing view is reused. Only a load with no current view creates one, attaching
            // the click listener and layout params and storing it in adView.
            val view = this.view
                ?: AppLovinAdView(sdk, resolveAdSize(), context).apply {
                    setAdClickListener(this@AppLovinBannerAd)
                    layoutParams = this@AppLovinBannerAd.createLayoutParams()
                    this@AppLovinBannerAd.adView = this
                    visibility = View.VISIBLE
                    // Visibility is read back right after being set. If it is not VISIBLE, the
                    // load fails with a 360 retry delay and adReceived returns without rendering.
                    if (visibility != View.VISIBLE) {
                        this@AppLovinBannerAd.postLoadFailed("Ad blocked by OS", 360f)
                        return
                    }
                }
            // postLoaded is reached only if renderAd did not throw. Any exception becomes a load
            // failure carrying its text.
            view.renderAd(ad)
            postLoaded()
        } catch (e: Throwable) {
            postLoadFailed(e.toString())
        }
    }

    override fun failedToReceiveAd(errorCode: Int) {
        AppLovinErrors.handleError(this, errorCode)
    }

    override fun dispose() {
        super.dispose()
        // The view is passed on before adView is cleared, because view reads adView and would be
        // null afterwards.
        postDestroyTarget(view)
        adView = null
    }

    override fun postLoadFailed(message: String?, retryDelay: Float){
        // The view is released before the base failure handling, as in dispose().
        postDestroyTarget(view)
        adView = null
        super.postLoadFailed(message, retryDelay)
    }

    /**
     * On top of the base handling, AppLovinAdView targets are destroyed.
     */
    override fun destroyTarget(target: Any) {
        super.destroyTarget(target)
        if (target is AppLovinAdView) target.destroy()
    }
}
