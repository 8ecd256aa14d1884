package com.cleversolutions.adapters.inmobi

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.MediationNetwork
import com.cleversolutions.ads.mediation.MediationSettings
import com.inmobi.sdk.InMobiSdk
import com.inmobi.sdk.SdkInitializationListener
import org.json.JSONObject

/**
 * InMobi only bids: each banner or interstitial unit loads its ad to learn the price, so the
 * network has no waterfall units. It is its own init listener.
 */
class InMobiAdapter : MediationNetwork("InMobi"), SdkInitializationListener {

    override fun getVersionAndVerify(): String = InMobiSdk.getVersion()

    override fun getRequiredVersion() = "10.1.2"

    override fun getVerifyError() = if (appID.isEmpty()) "Account Id is empty" else ""

    override fun prepareSettings(info: MediationSettings) {
        if (appID.isEmpty()) {
            appID = if (info.isDemo) "YOUR_INMOBI_ACCOUNT_ID"
            else info.readSettings().optString("accountId")
        }
    }

    override fun initMain() {
        // Consent 0 sends no GDPR answer; 1 grants it and 2 denies it.
        val consent = JSONObject()
        val userConsent = settings.userConsent
        if (userConsent != 0) consent.put("gdpr_consent_available", userConsent == 1)
        InMobiSdk.init(contextService.context, appID, consent, this)
    }

    override fun onInitializationComplete(error: Error?) {
        if (error == null) onInitialized(true, "")
        else onInitialized(false, error.message ?: "Internal")
    }

    /**
     * Format 1 bids with the banner placement and 2 with the interstitial one; a placement of 0
     * gives no bidder.
     */
    override fun initBidding(index: Int, info: MediationSettings, format: AdSize?): BiddingNetwork? {
        val placementId = when (index) {
            1 -> info.getLong("banner_placement", 1640000000015L, 0L)
            2 -> info.getLong("inter_placement", 1640000000025L, 0L)
            else -> return null
        }
        if (placementId == 0L) return null
        return InMobiBiddingUnit(index, info, placementId)
    }
}
