/*
 * Drives one Yandex interstitial for a fixed placement id. onShowStarted creates the
 * InterstitialAd, attaches this object as its listener and starts a load with the user's age,
 * gender and location. The SDK callbacks are forwarded to the base-class post methods. Readiness
 * depends on that ad object existing and reporting loaded, and dispose hands the ad to
 * postDestroyTarget and clears the field.
 */
package com.cleversolutions.adapters.yandex

import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener

internal class YandexInterstitialAdapter(
    private val placementId: String
) : BaseMediationAd(), InterstitialAdEventListener {

    private var interstitialAd: InterstitialAd? = null

    override val isEnabled: Boolean get() = false

    override fun isReady2(): Boolean {
        // Adds the requirement that an ad object has been created.
        return super.isReady2() && interstitialAd != null
    }

    override fun isAvailable(): Boolean {
        return super.isAvailable() && isShowReady
    }

    override fun checkReadiness(): Boolean {
        // Both a null ad and an unfinished load give false.
        return interstitialAd?.isLoaded == true
    }

    override fun onShowStarted() {
        val ad = InterstitialAd(sdkProvider.context)
        ad.setBlockId(placementId)
        ad.setInterstitialAdEventListener(this)

        val requestBuilder = AdRequest.Builder()
        val ud = CleverAdsCore.userData
        // Age is sent only when positive, so 0 is omitted; gender values other than 1 or 2 send
        // nothing.
        if (ud.age > 0) requestBuilder.setAge(ud.age.toString())
        // 1 - male, 2 - female
        if (ud.gender == 1) requestBuilder.setGender("male")
        else if (ud.gender == 2) requestBuilder.setGender("female")
        ud.location?.let(requestBuilder::setLocation)
        ad.loadAd(requestBuilder.build())

        interstitialAd = ad
    }

    override fun startLoad() {
        postOnShown()
    }

    override fun onDestroyed() {
        interstitialAd!!.show()
    }

    override fun destroyTarget(target: Any) {
        super.destroyTarget(target)
        (target as? InterstitialAd)?.destroy()
    }

    /**
     * The current ad, possibly null, is queued for destruction, and the field is cleared so later
     * readiness checks fail.
     */
    override fun dispose() {
        super.dispose()
        postDestroyTarget(interstitialAd)
        interstitialAd = null
    }

    override fun onAdLoaded() {
        postLoaded()
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        postLoadFailed(error.description)
    }

    override fun onAdShown() {
        postContentDismissed()
    }

    override fun onAdDismissed() {
        scheduleDelayedDispose()
    }
}
