/*
 * Connects the AppLovin SDK to the mediation framework: prepareSettings reads the SDK key,
 * initMain applies privacy flags and builds the shared AppLovinSdk, and onSdkInitialized reports
 * success through onInitialized. initBidding sets biddingEnabled when it returns a bidding
 * network, and that flag makes initMain use the activity context and the "max" mediation provider,
 * so it only counts if initBidding runs before initMain. The sdk field is lateinit and assigned
 * only in initMain. getSdk, the settings callbacks and the ad factories all need initMain to have
 * run first. Banner, interstitial and rewarded ads receive the sdk directly, while bidding ads
 * reach it through getSdk.
 */
package com.cleversolutions.adapters.applovin

import com.applovin.communicator.AppLovinCommunicatorMessage
import com.applovin.communicator.AppLovinCommunicatorSubscriber
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.MediationNetwork
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.cleversolutions.ads.mediation.MediationSettings
import java.lang.reflect.Method

class AppLovinAdapter(net: String) : MediationNetwork(net),
    AppLovinSdk.SdkInitializationListener, AppLovinCommunicatorSubscriber {

    /**
     * Identifier under which this object subscribes as an AppLovinCommunicatorSubscriber.
     */
    override fun getCommunicatorId(): String {
        return "cleveradssolutions"
    }

    override fun getRequiredVersion(): String {
        return "10.3.3"
    }

    /**
     * Returns the VERSION constant of the linked AppLovin SDK, which can be compared with
     * getRequiredVersion.
     */
    override fun getVersionAndVerify(): String {
        return AppLovinSdk.VERSION
    }

    /**
     * SDK_KEY is read only when no appID is set yet and the settings are not demo settings, so an
     * existing appID is never overwritten.
     */
    override fun prepareSettings(info: MediationSettings) {
        if (appID.isEmpty() && !info.isDemo) {
            appID = info.readSettings().optString("SDK_KEY")
        }
    }

    /**
     * Set by initBidding once any ad type gets a non-empty bidding key, and never cleared.
     * initMain reads it to choose the context and the mediation provider.
     */
    private var biddingEnabled = false

    /**
     * Privacy settings are applied before the SDK instance is created and initialized. The result
     * arrives asynchronously in onSdkInitialized.
     */
    override fun initMain() {
        // Fallback SDK key when none is configured
        if (appID.isEmpty()) {
            appID = "YOUR_APPLOVIN_SDK_KEY"
        }

        // The activity is used only when bidding was enabled. Otherwise contextService.context is
        // used for privacy calls, settings and the SDK instance.
        val context = if (biddingEnabled)
            contextService.activity else contextService.context

        // Meta-data AL_gdpr wins, and only "1" grants consent. Without it, settings.userConsent of 0
        // leaves consent unset and only 1 grants it.
        val alGdpr = getMetaData("AL_gdpr")
        if (alGdpr != null) {
            AppLovinPrivacySettings.setHasUserConsent(alGdpr == "1", context)
        } else if (settings.userConsent != 0) {
            AppLovinPrivacySettings.setHasUserConsent(settings.userConsent == 1, context)
        }

        // Do Not Sell
        val alCCPA = getMetaData("AL_ccpa")
        // Any AL_ccpa value except "0" sets Do Not Sell. Without it, settings.ccpaStatus of 0 leaves the
        // flag untouched and 2 clears it.
        if (alCCPA != null) {
            AppLovinPrivacySettings.setDoNotSell(alCCPA != "0", context)
        } else if (settings.ccpaStatus != 0) {
            AppLovinPrivacySettings.setDoNotSell(settings.ccpaStatus != 2, context)
        }

        // A taggedAudience of 0 leaves the age flag unset, 1 marks the user as age-restricted and
        // any other value clears it.
        if (settings.taggedAudience != 0)
            AppLovinPrivacySettings.setIsAgeRestrictedUser(settings.taggedAudience == 1, context)

        // Facebook Limited Data Use
        val fbCcpa = getMetaData("FB_ccpa")
        // These are the same rules as Do Not Sell: FB_ccpa first, then settings.ccpaStatus.
        if (fbCcpa != null) {
            applyFacebookDataProcessing(fbCcpa != "0")
        } else {
            val ccpa = settings.ccpaStatus
            if (ccpa != 0)
                applyFacebookDataProcessing(ccpa != 2)
        }

        // build SDK
        val config = AppLovinSdkSettings(context)
        // These are starting values only. onMuteAdSoundsChanged and onDebugModeChanged later
        // change them on the built sdk.
        config.isMuted = settings.mutedAdSounds
        config.setVerboseLogging(settings.debugMode)

        // Test device advertising ids
        val testDeviceIds = settings.testDeviceIds
        // The ids are copied into a list only when there is at least one, so an empty set leaves
        // the SDK's default list untouched.
        if (testDeviceIds.isNotEmpty())
            config.testDeviceAdvertisingIds = testDeviceIds.toList()

        // This is the only assignment of the lateinit sdk field. Everything that reads it needs
        // this line to have run.
        sdk = AppLovinSdk.getInstance(appID, config, context)
        // The MAX provider is set when bidding is enabled or when the AL_max meta-data is exactly
        // "1". Any other value, or no value, leaves the provider unset.
        if (biddingEnabled || getMetaData("AL_max") == "1"){
            sdk.mediationProvider = "max"
        }

        //Initialisation result processor
        sdk.initializeSdk(this)
    }

    /**
     * Reflection reaches Facebook's setDataProcessingOptions without a compile-time dependency.
     * With enable it passes the LDU option with 0 and 0, and otherwise an empty option array. Any
     * throwable, including a missing class or method, is swallowed.
     */
    private fun applyFacebookDataProcessing(enable: Boolean) {
        try {
            val typeObj =
                Class.forName("com.facebook.ads.internal.settings.AdInternalSettings")
            val method: Method = typeObj.getMethod(
                "setDataProcessingOptions",
                Array<String>::class.java,
                Int::class.java,
                Int::class.java
            )
            if (enable) {
                method.invoke(null, arrayOf("LDU"), 0, 0)
            } else {
                method.invoke(null, arrayOf<String>(), null, null)
            }
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Reports success whatever the configuration holds, including null.
     */
    override fun onSdkInitialized(configuration: AppLovinSdkConfiguration?) {
        onInitialized(true, "")
    }


    /**
     * Reading this before initMain throws UninitializedPropertyAccessException.
     */
    private lateinit var sdk: AppLovinSdk

    fun getSdk(): AppLovinSdk = sdk

    /**
     * Changes the live SDK settings, so it needs initMain to have run.
     */
    override fun onDebugModeChanged(enable: Boolean) {
        sdk.settings.setVerboseLogging(enable)
    }

    override fun onMuteAdSoundsChanged(muted: Boolean) {
        sdk.settings.isMuted = muted
    }


    //region Bidding Logic
    override fun onMessageReceived(message: AppLovinCommunicatorMessage?) {
        // Messages from the AppLovin communicator are only logged as warnings.
        warning(message.toString())
    }

    override fun initBidding(
        adType: Int,
        info: MediationSettings,
        size: AdSize?
    ): BiddingNetwork? {
        // Demo settings never produce a bidding network.
        if (info.isDemo) return null
        // With size MEDIUM_RECTANGLE the MREC key defaults to empty, so that size bids only when configured.
        // Other ad types return null.
        val rtbKey = when (adType) {
            2 -> info.getString("inter_rtb", "YOUR_INTER_AD_UNIT_ID", "")
            4 -> info.getString("reward_rtb", "YOUR_REWARD_AD_UNIT_ID", "")
            1 -> if (size == AdSize.MEDIUM_RECTANGLE) {
                info.getString("banner_rtbMREC", "", "")
            } else info.getString("banner_rtb", "YOUR_BANNER_AD_UNIT_ID", "")
            else -> ""
        }
        // An empty key means no bidding for this ad type. A non-empty key turns on biddingEnabled
        // for the whole adapter.
        if (rtbKey.isEmpty()) {
            return null
        }

        biddingEnabled = true
        return AppLovinBiddingAd(adType, info, rtbKey, this)
    }
    //endregion

    //region Get Ad objects
    override fun initRewarded(info: MediationSettings): BaseMediationAd {
        // The zone id may be empty, and AppLovinRewardedAd then creates its ad without a zone.
        val zone = info.getString("reward_zoneID", "YOUR_REWARD_ZONE_ID", "")
        return AppLovinRewardedAd(zone, sdk)
    }

    override fun initInterstitial(info: MediationSettings): BaseMediationAd {
        val zone = info.getString("inter_zoneID", "YOUR_INTER_ZONE_ID", "")
        // An empty zone makes AppLovinInterstitialAd2 load by the INTERSTITIAL size instead of by
        // zone.
        return AppLovinInterstitialAd2(zone, sdk)
    }

    override fun initBanner(info: MediationSettings, size: AdSize): BannerMediationAd {
        // MEDIUM_RECTANGLE throws NotImplementedError here. That size is only handled through the
        // banner_rtbMREC key in initBidding.
        if (size == AdSize.MEDIUM_RECTANGLE) {
            throw NotImplementedError()
        }
        val zone = info.getString("banner_zoneID", "", null)
        return AppLovinBannerAd(zone, sdk)
    }
    //endregion

}
