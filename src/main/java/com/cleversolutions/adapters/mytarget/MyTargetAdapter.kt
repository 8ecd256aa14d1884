/*
 * Registers myTarget as a mediation network and creates its ad objects. Unless running in demo
 * mode, prepareSettings reads sspId and appId from the network settings. initMain then applies
 * debug mode and privacy flags, starts the SDK and stores the bidder token that MyTargetBidder
 * places in its requests. initBanner, initInterstitial and initRewarded build adapters by slot id
 * with no bidder. initBidding returns a MyTargetBidder only when the settings hold a positive RTB
 * placement id for the format.
 */
package com.cleversolutions.adapters.mytarget

import com.cleversolutions.ads.AdSize as AdSize2
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.MediationNetwork
import com.cleversolutions.ads.mediation.MediationSettings as MediationSettings2
import com.my.target.common.MyTargetManager
import com.my.target.common.MyTargetPrivacy

class MyTargetAdapter : MediationNetwork("myTarget") {

    /**
     * Empty until initMain reads it from MyTargetManager after SDK init.
     */
    var bidderToken = ""
        private set
    /**
     * Starts at 129 and is replaced by the sspId setting when present; sent as ext.pid in bid
     * requests.
     */
    var sspId = 129
        private set

    init {
        // Creates an SDK instance that is not kept
        MyTargetManager()
    }

    override fun getVersionAndVerify(): String {
        return getConstValue("com.my.target.common.MyTargetVersion", "VERSION")
    }

    override fun getRequiredVersion(): String {
        return "5.13.3"
    }

    override fun onDebugModeChanged(isDebugMode: Boolean) {
        MyTargetManager.setDebugMode(isDebugMode)
    }

    override fun prepareSettings(info: MediationSettings2) {
        // Demo settings leave sspId and appID at their current values.
        if (info.isDemo) return
        val config = info.readSettings()
        // The current values serve as fallbacks when a key is missing.
        sspId = config.optInt("sspId", sspId)
        appID = config.optString("appId", appID)
    }

    override fun initMain() {
        onDebugModeChanged(settings.debugMode)
        // An MT_ccpa value overrides settings: exactly "0" sets CCPA consent true and any other
        // value sets it false. Without that value, a ccpaStatus of 0 leaves the SDK untouched, 2
        // sets consent true and any other value sets it false.
        var metaData = getMetaData("MT_ccpa")
        if (metaData != null) MyTargetPrivacy.setCcpaUserConsent(metaData == "0") else {
            val consent = settings.ccpaStatus
            if (consent != 0) MyTargetPrivacy
                .setCcpaUserConsent(consent == 2)
        }
        // MT_gdpr works the same way, except that "1" means consent. From settings, a userConsent
        // of 0 is skipped and 1 grants consent.
        metaData = getMetaData("MT_gdpr")
        if (metaData != null) MyTargetPrivacy.setUserConsent(metaData == "1") else {
            val consent = settings.userConsent
            if (consent != 0) MyTargetPrivacy
                .setUserConsent(consent == 1)
        }
        // A taggedAudience of 0 leaves age restriction unset; 1 sets it and any other value clears
        // it.
        if (settings.taggedAudience != 0)
            MyTargetPrivacy.setUserAgeRestricted(settings.taggedAudience == 1)
        val context = contextService.context
        MyTargetManager.initSdk(context)
        // The token is read only after initSdk, and initialization is then reported as successful.
        bidderToken = MyTargetManager.getBidderToken(context)
        onInitialized(true, "")
    }

    override fun initBanner(info: MediationSettings2, size: AdSize2): BannerMediationAd {
        // Height picks a slot key: above 249 uses banner_MrecID and 90 to 249 uses banner_LeadID.
        // When that lookup yields 0, or the height is smaller, banner_SlotID is used instead. For
        // example, height 100 with a LeadID of 0 falls back to banner_SlotID.
        val slotId = when {
            size.height > 249 -> info.getInt("banner_MrecID", 64525, 0)
            size.height > 89 -> info.getInt("banner_LeadID", 81624, 0)
            else -> 0
        }.takeIf { it != 0 } ?: info.getInt("banner_SlotID", 7250, null)
        return BannerAdapter(slotId, null)
    }

    override fun initBidding(
        adFormat: Int,
        info: MediationSettings2,
        size: AdSize2?
    ): BiddingNetwork? {
        // Demo settings never produce a bidder.
        if (info.isDemo) return null

        // Prepare for RTB
        val config = info.readSettings()
        // Format codes 1, 2 and 4 select the banner, interstitial and rewarded RTB keys. Banners
        // choose the MREC, leaderboard or standard key by the same height steps BannerAdapter
        // uses; a null height, or one below 50, gives 0.
        val pid = when (adFormat) {
            1 -> {
                when {
                    size?.height?.let { it > 249 } == true -> config.optInt("banner_rtbMREC")
                    size?.height?.let { it > 89 } == true -> config.optInt("banner_rtbLEAD")
                    size?.height?.let { it > 49 } == true -> config.optInt("banner_rtb")
                    else -> 0
                }
            }
            2 -> config.optInt("inter_rtb")
            4 -> config.optInt("reward_rtb")
            else -> 0
        }
        // optInt reads a missing key as 0, so any non-positive id disables bidding for this
        // format.
        if (pid < 1) return null
        if (appID.isEmpty()) {
            // With no appID set yet, the value of the first settings key is read as an int and
            // used as the app id.
            appID = config.optInt(config.keys().next()).toString()
        }
        return MyTargetBidder(adFormat, info, pid, size, this)
    }

    override fun initInterstitial(info: MediationSettings2): BaseMediationAd {
        return InterstitialAdapter(info.getInt("inter_SlotID", 10138, null), null)
    }

    override fun initRewarded(info: MediationSettings2): BaseMediationAd {
        return RewardedAdapter(info.getInt("reward_SlotID", 45101, null), null)
    }
}
