/*
 * Connects the Yandex Mobile Ads SDK to the mediation layer. initMain applies debug logging and
 * user consent, then starts the SDK with this object as its listener. The completion callback then
 * reports success through onInitialized. Each init method for an ad format picks a placement id
 * from the mediation settings and passes it to the matching Yandex adapter class.
 */
package com.cleversolutions.adapters.yandex

import android.content.Context
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.MediationNetwork
import com.cleversolutions.ads.mediation.MediationSettings as MediationSettings2
import com.yandex.mobile.ads.common.InitializationListener
import com.yandex.mobile.ads.common.MobileAds

internal class YandexAdapter : MediationNetwork("Yandex"), InitializationListener {

    override fun getVersionAndVerify(): String = MobileAds.getLibraryVersion()

    override fun getRequiredVersion(): String = "4.3.0"

    override fun onDebugModeChanged(enabled: Boolean) {
        MobileAds.enableLogging(enabled)
    }

    override fun initMain() {
        if (settings.debugMode) {
            onDebugModeChanged(true)
        }
        // A "Ya_gdpr" metadata value takes priority over the settings: "1" grants consent and any
        // other present value declines it.
        getMetaData("Ya_gdpr")?.let {
            MobileAds.setUserConsent(it == "1")
        } ?: run {
            // 0 - undefined, 1 - consent given, otherwise declined
            val consent = settings.userConsent
            // A userConsent of 0 makes no consent call, so the SDK keeps its own default; for
            // example, 2 declines.
            if (consent != 0) {
                MobileAds.setUserConsent(consent == 1)
            }
        }

        // Initialize SDK
        MobileAds.initialize(contextService.context, this)
    }

    override fun initInterstitial(info: MediationSettings2): BaseMediationAd {
        // Only interstitials switch on isDemo; otherwise a missing "inter_id" gives an empty
        // placement id.
        val placementId = if (info.isDemo) "R-M-DEMO-320x480"
        else info.getString("inter_id", "", null)
        return YandexInterstitialAdapter(placementId)
    }

    override fun initRewarded(info: MediationSettings2): BaseMediationAd {
        val placementId = info.getString(
            "reward_id", "R-M-DEMO-rewarded-client-side-rtb", null
        )
        return YandexRewardedAdapter(placementId)
    }

    override fun initBanner(info: MediationSettings2): BannerMediationAd {
        val placementId = info.getString(
            "banner_id", "R-M-DEMO-320x50-app_install", null
        )
        return YandexBannerAdapter(placementId)
    }

    override fun onInitSecondProcess(context: Context) {
        // Second processes get the no-op listener, so their completion never reaches
        // onInitialized.
        MobileAds.initialize(context, YandexInitializationListener)
    }

    override fun onInitializationCompleted() {
        onInitialized(true, "")
    }
}
