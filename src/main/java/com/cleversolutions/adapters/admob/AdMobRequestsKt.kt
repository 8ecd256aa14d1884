/*
 * Builds the AdMob request and banner size objects for the adapter's ad classes. Requests carry
 * consent flags in a network extras bundle, plus the user's location when known. Sizes map the
 * mediation AdSize onto AdMob's fixed or adaptive sizes.
 */
package com.cleversolutions.adapters.admob

import android.os.Bundle
import androidx.annotation.MainThread
import com.cleversolutions.ads.AdSize as AdSize2
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.ContextProvider2
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize

internal fun createAdSize(size: AdSize2, sdkProvider: ContextProvider2): AdSize {
    return buildAdSize(size, sdkProvider)
}

internal fun createAdRequest(agent: BaseMediationAd): AdRequest {
    return buildAdRequest(agent)
}

@MainThread
private fun buildAdRequest(agent: BaseMediationAd): AdRequest {
    val builder = AdRequest.Builder()
    val extras = Bundle()

    // Network setting overrides the global consent status
    when (agent.getSettingValue("AM_gdpr")) {
        "0" -> extras.putString("npa", "1")
        null -> if (agent.adSettings.userConsent == 2) extras.putString("npa", "1")
    }
    // An AM_ccpa of "0" adds nothing and any other set value adds rdp=1. When it is unset, a
    // global ccpaStatus of 1 decides.
    when (agent.getSettingValue("AM_ccpa")) {
        "0" -> {}
        null -> if (agent.adSettings.ccpaStatus == 1) extras.putInt("rdp", 1)
        else -> extras.putInt("rdp", 1)
    }

    builder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)

    val location = CleverAdsCore.userData.location
    if (location != null)
        builder.setLocation(location)

    return builder.build()
}

private fun buildAdSize(size: AdSize2, sdkProvider: ContextProvider2): AdSize {
    // BANNER is matched first and adaptive sizes before LEADERBOARD, so any adaptive size gets the
    // anchored size for its width. Unmatched sizes fall back to BANNER.
    return if (size == AdSize2.BANNER)
        AdSize.BANNER
    else if (size.isAdaptive)
        AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            sdkProvider.context, size.width
        )
    else if (size == AdSize2.LEADERBOARD)
        AdSize.LEADERBOARD
    else if (size == AdSize2.MEDIUM_RECTANGLE)
        AdSize.MEDIUM_RECTANGLE
    else
        AdSize.BANNER
}
