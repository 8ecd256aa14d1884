/*
 * Configures the Audience Network SDK for mediation. prepareSettings fills appID, platformId and
 * the set of placement ids, using either demo values or those read from the settings JSON.
 * initMain then applies the CCPA and mixed-audience flags and initializes the SDK with those
 * placements, reporting through onInitialized. The init factories build non-bidding agents from
 * the PlacementID keys. initBidding builds a bidding network from the rtb keys, but only when the
 * app and platform ids are known.
 */
package com.cleversolutions.adapters.audiencenet

import com.cleversolutions.ads.AdSize as BannerSize
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.MediationNetwork
import com.cleversolutions.ads.mediation.MediationSettings
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import org.json.JSONObject

internal class AudienceNetworkAdapter : MediationNetwork("Facebook"), AudienceNetworkAds.InitListener {

    /**
     * Being a set, a placement listed under more than one key is registered only once.
     */
    private val placementIds = HashSet<String>()
    private var platformId: String = "YOUR_PLATFORM_ID"

    override fun prepareSettings(settings: MediationSettings) {
        if (settings.isDemo) {
            appID = "YOUR_DEMO_APP_ID"
            platformId = appID
            placementIds += "YOUR_PLACEMENT_ID"
        } else {
            val json: JSONObject = settings.readSettings()
            // Values that are already non-empty are kept; the JSON only fills empty ones.
            if (appID.isEmpty()) appID = json.optString("appId")
            if (platformId.isEmpty()) platformId = json.optString("platformId")
            addPlacementId(json, "banner_rtb")
            addPlacementId(json, "inter_rtb")
            addPlacementId(json, "reward_rtb")
            addPlacementId(json, "banner_PlacementID")
            addPlacementId(json, "inter_PlacementID")
            addPlacementId(json, "reward_PlacementID")
        }
    }

    private fun addPlacementId(json: JSONObject, key: String) {
        // Uses an empty default, so missing keys and empty values are both skipped.
        val id = json.optString(key, "")
        if (id.isNotEmpty()) {
            placementIds += id
        }
    }

    override fun getVersionAndVerify(): String {
        return getConstValue("com.facebook.ads.BuildConfig", "VERSION_NAME")
    }

    override fun getVerifyError(): String {
        // An empty string means there is no verification error.
        return if (placementIds.isEmpty()) "Have no zones" else ""
    }

    override fun getRequiredVersion(): String = "6.6.0"

    override fun initMain() {
        // Fails initialization early, with the same message getVerifyError reports.
        if (placementIds.isEmpty()) {
            onInitialized(false, "Have no zones")
            return
        }

        val context = contextService.context
        val ccpaStatus = settings.ccpaStatus
        // ccpaStatus 0 leaves the data processing options untouched. Status 1 sets "LDU" with both
        // numeric arguments 0, and any other value clears the options.
        if (ccpaStatus != 0) {
            if (ccpaStatus == 1)
                AdSettings.setDataProcessingOptions(arrayOf("LDU"), 0, 0)
            else AdSettings.setDataProcessingOptions(arrayOf<String>())
        }
        if (settings.taggedAudience == 1) AdSettings.setMixedAudience(true)

        // When the SDK is already initialized, the listener is skipped and success is reported at
        // once.
        if (AudienceNetworkAds.isInitialized(context)) {
            onInitialized(true, "")
        } else {
            AudienceNetworkAds.buildInitSettings(context)
                .withPlacementIds(placementIds.toList())
                .withInitListener(this)
                .initialize()
        }
    }

    override fun onInitialized(result: AudienceNetworkAds.InitResult?) {
        // A null result counts as failure, reported as "Internal error".
        if (result?.isSuccess == true)
            onInitialized(true, "")
        else onInitialized(false, result?.message ?: "Internal error")
    }

    override fun initBanner(settings: MediationSettings): BannerMediationAd =
        AudienceNetBanner(settings.getString("banner_PlacementID", "YOUR_PLACEMENT_ID", null), null)

    override fun initInterstitial(settings: MediationSettings): BaseMediationAd =
        AudienceNetInterstitial(settings.getString("inter_PlacementID", "YOUR_PLACEMENT_ID", null), null)

    override fun initRewarded(settings: MediationSettings): BaseMediationAd =
        AudienceNetRewardedAd(settings.getString("reward_PlacementID", "YOUR_PLACEMENT_ID", null), null)

    override fun initBidding(
        forAdType: Int,
        settings: MediationSettings,
        bannerSize: BannerSize?
    ): BiddingNetwork? {
        // Demo mode, a missing app or platform id, an ad type other than 1, 2 or 4, or an empty
        // rtb id all return null, so no bidding is set up for that type.
        if (settings.isDemo) return null
        val appId = appID
        if (appId.isEmpty() || platformId.isEmpty()) return null
        val unitId: String = when (forAdType) {
            1 -> settings.getString("banner_rtb", "YOUR_BANNER_RTB_ID", "")
            2 -> settings.getString("inter_rtb", "YOUR_INTER_RTB_ID", "")
            4 -> settings.getString("reward_rtb", "YOUR_REWARD_RTB_ID", "")
            else -> return null
        }
        if (unitId.isEmpty()) return null
        return AudienceNetBidding(forAdType, settings, appId, platformId, unitId, bannerSize)
    }
}
