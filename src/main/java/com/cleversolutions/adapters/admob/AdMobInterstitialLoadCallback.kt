/*
 * Turns the result of an AdMob interstitial load into calls on the owning AdMobInterstitial agent.
 * On success the ad is stored and its full-screen events are routed to the agent's callback before
 * loaded is posted. On failure the error code picks the message and retry delay passed to
 * postLoadFailed.
 */
package com.cleversolutions.adapters.admob

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class AdMobInterstitialLoadCallback internal constructor(
    private val agent: AdMobMediationAdapter.AdMobInterstitial
) : InterstitialAdLoadCallback() {

    override fun onAdLoaded(ad: InterstitialAd) {
        agent.setInterstitialAd(ad)
        ad.fullScreenContentCallback = agent.callback
        agent.postLoaded()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        when (error.code) {
            AdRequest.ERROR_CODE_NO_FILL -> agent.postLoadFailed("No Fill", 120f)
            AdRequest.ERROR_CODE_INTERNAL_ERROR -> agent.postLoadFailed(
                error.message,
                300f
            )
            else -> agent.postLoadFailed(error.message)
        }
    }
}
