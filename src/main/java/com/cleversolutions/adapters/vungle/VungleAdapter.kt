/*
 * Connects the Vungle SDK to the mediation framework by reading app, publisher and endpoint
 * identifiers from mediation settings and creating banner, interstitial, rewarded and bidding ad
 * objects from placement keys. prepareSettings fills the identifiers that initBidding and initMain
 * read, so it has to run first. initBidding records whether a bidder was created, and initMain
 * reads that flag when it starts Vungle. initMain passes this object to Vungle.init as the init
 * callback: onSuccess applies CCPA and GDPR consent and reports readiness after a delay, and
 * onError reports failure and may schedule a retry.
 */
package com.cleversolutions.adapters.vungle

import android.os.Build
import android.util.Log
import com.cleversolutions.ads.AdSize as AdSize2
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.MediationNetwork
import com.cleversolutions.ads.mediation.MediationSettings as MediationSettings2
import com.cleversolutions.basement.TaskScheduler
import com.vungle.warren.InitCallback
import com.vungle.warren.Plugin
import com.vungle.warren.Vungle
import com.vungle.warren.Vungle.Consent.OPTED_IN
import com.vungle.warren.Vungle.Consent.OPTED_OUT
import com.vungle.warren.VungleApiClient
import com.vungle.warren.VungleSettings
import com.vungle.warren.error.VungleException

class VungleAdapter : MediationNetwork("Vungle"), InitCallback {

    /**
     * These defaults stay in place until prepareSettings overwrites them from the settings JSON;
     * publisherId is later passed to VungleBidder as its account id.
     */
    private var publisherId = "YOUR_VUNGLE_PUBLISHER_ID"
    private var endPointId = "YOUR_VUNGLE_ENDPOINT_ID"
    /**
     * Only initBidding sets this, once it returns a bidder. initMain reads it to register the
     * header-bidding wrapper info, so bidding has to be set up before initMain for that to happen.
     */
    private var biddingEnabled = false

    override fun getRequiredVersion(): String
        = "6.10.2"

    override fun getVersionAndVerify(): String
        = getConstValue("com.vungle.warren.BuildConfig", "VERSION_NAME")

    /**
     * Returns an empty string when every check passes; otherwise it returns the first failing
     * check, testing the app id before the API level.
     */
    override fun getVerifyError(): String {
        if (appID.isEmpty()) return "App Id is empty"
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return "Supported only for API versions 21 and above"
        return ""
    }

    override fun onAutoCacheAdAvailable(placementId: String) {
        // This call back is triggered when new ad is available for AutoCached placement
    }

    /**
     * Demo mode returns early with a fixed app id and the "test" endpoint. Otherwise the settings
     * are read only while appID or publisherId is empty, and each optString falls back to the
     * current value when its key is missing.
     */
    override fun prepareSettings(info: MediationSettings2) {
        if (info.isDemo) {
            appID = "YOUR_VUNGLE_DEMO_APP_ID"
            endPointId = "test"
            return
        }
        if (appID.isEmpty() || publisherId.isEmpty()) {
            val settings = info.readSettings()
            appID = settings.optString("ApplicationID", appID)
            publisherId = settings.optString("PublisherID", publisherId)
            endPointId = settings.optString("EndPointID", endPointId)
        }
    }

    /**
     * An MREC size reads the banner_MREC key and every other size reads banner_PlacementID; the
     * null second argument is where createAgent in the bidder passes a bid token.
     */
    override fun initBanner(info: MediationSettings2, size: AdSize2): BannerMediationAd {
        return VungleBannerAdapter(
                if (size == AdSize2.MEDIUM_RECTANGLE)
                    info.getString("banner_MREC", "YOUR_MREC_PLACEMENT_ID", null)
                else info.getString("banner_PlacementID", "YOUR_BANNER_PLACEMENT_ID", null),
                null)
    }

    override fun initInterstitial(info: MediationSettings2): BaseMediationAd {
        return VungleFullscreenAd(info.getString("inter_PlacementID", "YOUR_INTER_PLACEMENT_ID", null), null)
    }

    override fun initRewarded(info: MediationSettings2): BaseMediationAd {
        return VungleFullscreenAd(info.getString("reward_PlacementID", "YOUR_REWARDED_PLACEMENT_ID", null), null)
    }

    /**
     * Returns null, meaning no bidder, in demo mode, with an empty publisher id, for an adType
     * other than 1, 2 or 4, with an empty placement id, or with an empty app id; only the last
     * case logs a warning.
     */
    override fun initBidding(adType: Int, info: MediationSettings2, size: AdSize2?): BiddingNetwork? {
        if (info.isDemo) return null
        if (publisherId.isEmpty()) return null

        val placementId = when (adType) {
            1 -> if (size == AdSize2.MEDIUM_RECTANGLE)
                info.getString("banner_rtbMREC", "YOUR_MREC_PLACEMENT_ID", "")
            else info.getString("banner_rtb", "YOUR_BANNER_PLACEMENT_ID", "")
            2 -> info.getString("inter_rtb", "YOUR_INTER_PLACEMENT_ID", "")
            4 -> info.getString("reward_rtb", "YOUR_REWARDED_PLACEMENT_ID", "")
            else -> return null
        }
        if (placementId.isEmpty()) return null
        if (appID.isEmpty()) {
            warning("Bidding: AppId is not configured properly")
            return null
        }
        biddingEnabled = true
        // If reading the SDK version throws, the required version string is used in the bid
        // request instead.
        val vungleVersion = try {
            getVersionAndVerify()
        } catch (e: Throwable) {
            getRequiredVersion()
        }
        return VungleBidder(adType, info, placementId, appID, publisherId, vungleVersion,
                endPointId, size)
    }

    /**
     * Repeats the getVerifyError checks, but reports through onInitialized instead of returning
     * text.
     */
    override fun initMain() {
        // AppId is required
        if (appID.isEmpty()) {
            onInitialized(false, "App Id is empty")
            return
        }
        // Vungle require Android 5 level and above
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            onInitialized(false, "Supported only for API versions 21 and above")
            return
        }

        val vungleSettings = VungleSettings.Builder()
        // Any V_aIDOpt value other than "0" turns on Android ID opt-out; V_adSpace and V_initSpace
        // are ignored unless they parse as a Long.
        getMetaData("V_aIDOpt")?.let { vungleSettings.setAndroidIdOptOut(it != "0") }
        getMetaData("V_adSpace")?.toLongOrNull()?.let { vungleSettings.setMinimumSpaceForAd(it) }
        getMetaData("V_initSpace")?.toLongOrNull()?.let {
            vungleSettings.setMinimumSpaceForInit(it)
        }
        vungleSettings.disableBannerRefresh()
        if (biddingEnabled)
            Plugin.addWrapperInfo(VungleApiClient.WrapperFramework.vunglehbs, "16.0.0")

        Vungle.init(appID, contextService.application, this, vungleSettings.build())
    }

    override fun onSuccess() {
        // Metadata overrides the settings. A V_ccpa value of "0" means OPTED_IN and anything else
        // means OPTED_OUT. Without metadata, ccpaStatus 1 opts out, 2 opts in, and any other value
        // leaves the status unchanged.
        getMetaData("V_ccpa").let { ccpa ->
            if (ccpa == null) {
                when (settings.ccpaStatus) {
                    1 -> Vungle.updateCCPAStatus(OPTED_OUT)
                    2 -> Vungle.updateCCPAStatus(OPTED_IN)
                }
            } else {
                Vungle.updateCCPAStatus(if (ccpa == "0") OPTED_IN else OPTED_OUT)
            }
        }
        // The mapping here is the reverse of CCPA: a V_gdpr value of "1" means OPTED_IN and
        // anything else means OPTED_OUT. Without metadata, userConsent 1 opts in and 2 opts out,
        // always with consent version "1.0".
        getMetaData("V_gdpr").let { gdpr ->
            if (gdpr == null) {
                when (settings.userConsent) {
                    1 -> Vungle.updateConsentStatus(OPTED_IN, "1.0")
                    2 -> Vungle.updateConsentStatus(OPTED_OUT, "1.0")
                }
            } else {
                Vungle.updateConsentStatus(if (gdpr == "1") OPTED_IN else OPTED_OUT, "1.0")
            }
        }
        // Readiness is reported 1000 ms after the consent updates, not at once.
        onInitializeDelayed(1000)
    }

    /**
     * Exception code 9 also posts a VungleInitRunnable to run after 20,000 ms, but failure is
     * reported right away in every case. A ClassCastException raised here is logged under the
     * "CAS" tag instead of being thrown on.
     */
    override fun onError(throwable: VungleException?) {
        try {
            if (throwable != null) {
                if (throwable.exceptionCode == 9)
                    TaskScheduler.postDelayedWorker(20 * 1000L,
                            VungleInitRunnable(this))
            }
            onInitialized(false, throwable?.localizedMessage ?: "Unknown error")
        } catch (e: ClassCastException) {
            Log.e("CAS", "Catch Vungle onError callback:${e.javaClass.name}", e)
        }
    }
}
