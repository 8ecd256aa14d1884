/*
 * Connects the SuperAwesome SDK to the mediation core. The adapter builds banner and fullscreen ad
 * objects from settings, initialises the SDK and routes its interstitial and video events by
 * placement id. The interstitial and video listeners are set statically to the adapter itself, so
 * onEvent looks the target up in fullscreenAds. Each banner is instead the listener of its own
 * view. Every ad object turns SAEvent values into base calls through the shared postEvent
 * extension. Fullscreen ads request in onShowStarted and play in onDestroyed, both keyed only by
 * adId.
 */
package com.cleversolutions.adapters.awesome

import android.view.View
import com.cleversolutions.ads.AdSize as AdSize2
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.MediationNetwork
import com.cleversolutions.ads.mediation.MediationSettings as MediationSettings2
import tv.superawesome.lib.sautils.SAUtils
import tv.superawesome.sdk.publisher.AwesomeAds
import tv.superawesome.sdk.publisher.SABannerAd
import tv.superawesome.sdk.publisher.SAEvent
import tv.superawesome.sdk.publisher.SAInterface
import tv.superawesome.sdk.publisher.SAInterstitialAd
import tv.superawesome.sdk.publisher.SAVersion
import tv.superawesome.sdk.publisher.SAVideoAd

class SuperAwesomeAdapter : MediationNetwork("SuperAwesome"), SAInterface {

    // Collection of cached fullscreen ad to AdID
    private val fullscreenAds = mutableMapOf<Int, SuperAwesomeFullscreenAd>()
    private val cachedAds = mutableMapOf<Int, SuperAwesomeFullscreenAd>()

    override fun getRequiredVersion(): String = ""

    override fun getVersionAndVerify(): String {
        // Read the version through the SDK's non-public getVersion method
        val getVersion = SAVersion::class.java.getDeclaredMethod("getVersion")
        // Invoking a non-public method throws IllegalAccessException unless isAccessible is set
        // first, and invoke with a null receiver only succeeds for a static method.
        getVersion.isAccessible = true
        return getVersion.invoke(null) as String
    }

    override fun initBanner(info: MediationSettings2, size: AdSize2): BannerMediationAd? {
        // Heights are tested tallest first. 250 or more takes banner_mpu, 90 to 249 takes
        // banner_tablet and 50 to 89 takes banner_Id. Anything under 50 throws
        // NotImplementedError. For example, height 90 fails > 249 and passes > 89.
        return when {
            size.height > 249 -> SuperAwesomeBannerAd(info.getInt("banner_mpu", 30472, null))
            size.height > 89 -> SuperAwesomeBannerAd(info.getInt("banner_tablet", 30475, null))
            size.height > 49 -> SuperAwesomeBannerAd(info.getInt("banner_Id", 30471, null))
            else -> throw NotImplementedError()
        }
    }

    override fun initInterstitial(info: MediationSettings2): BaseMediationAd {
        var isVideo = true
        val adId: Int
        // Demo mode uses a fixed id as a static interstitial and switches the interstitial SDK
        // into test mode. Otherwise the id and the video flag come from the settings JSON.
        if (info.isDemo) {
            adId = 30473
            isVideo = false
            SAInterstitialAd.enableTestMode()
        } else {
            val json = info.readSettings()
            adId = json.optInt("inter_Id", 0)
            // A missing or non-positive inter_Id throws before any ad object is registered. An
            // isInterVideo value above 0 selects the video player.
            if (adId < 1) throw Error("Empty ID")
            isVideo = json.optInt("isInterVideo", 0) > 0
        }
        // Registering by adId lets onEvent route SDK callbacks here. A second ad with the same id
        // replaces the first in the map, so only the latest receives events.
        return SuperAwesomeFullscreenAd(adId, isVideo, false).also { fullscreenAds[adId] = it }
    }

    override fun initMain() {
        val context = contextService.application
        // Both fullscreen formats report to this adapter, which dispatches by placement id in
        // onEvent.
        SAInterstitialAd.setListener(this)
        SAVideoAd.setListener(this)
        AwesomeAds.init(context, settings.isTestMode)
        SAVideoAd.enableSmallClickButton()
        SAVideoAd.enableCloseButton()
        onInitializeDelayed()
    }

    override fun initRewarded(info: MediationSettings2): BaseMediationAd {
        // Demo only toggles video test mode, and the id still comes from reward_Id. Rewarded ads
        // are always video and pass true for the close-button warning, which onDestroyed applies
        // before play.
        if (info.isDemo) {
            SAVideoAd.enableTestMode()
        }
        val adId = info.getInt("reward_Id", 30479, 0)
        return SuperAwesomeFullscreenAd(adId, true, true).also { fullscreenAds[adId] = it }
    }

    override fun onEvent(placementId: Int, event: SAEvent) {
        // Events for ids never registered through initInterstitial or initRewarded are dropped.
        fullscreenAds[placementId]?.postEvent(event)
    }

    ///////////////////////////////////////////////////////////////
    //////////////////// Super Awesome Banner /////////////////////
    //////////////////////////////////////////////////////////////

    private class SuperAwesomeBannerAd(private val placementId: Int) : BannerMediationAd(),
        SAInterface {
        private var banner: SABannerAd? = null
        private var pendingPlay = false

        override fun startLoad() {
            banner = SABannerAd(activity).apply {
                id = SAUtils.randomNumberBetween(1000000, 1500000)
                // The banner reports to this inner object, not to the adapter, so its events reach
                // postEvent without the placement lookup.
                setListener(this@SuperAwesomeBannerAd)
                if (this@SuperAwesomeBannerAd.isDemo) setTestMode(true)
                setColorTransparent()
                layoutParams = createLayoutParams()
                load(placementId)
            }
            // pendingPlay marks a banner that was requested but not yet played. onDestroyRequested
            // plays it once and clears the flag, so repeated calls do not replay it.
            pendingPlay = true
            super.startLoad()
        }

        override val view: View?
            get() = banner

        override fun onDestroyRequested() {
            super.onDestroyRequested()
            if (pendingPlay) {
                pendingPlay = false
                banner?.play(activity)
            }
        }

        override fun destroyTarget(target: Any) {
            super.destroyTarget(target)
            (target as? SABannerAd)?.close()
        }

        override fun dispose() {
            super.dispose()
            postDestroyTarget(banner)
            banner = null
        }

        override fun isAvailable(): Boolean {
            if (super.isAvailable()) {
                // Availability needs both the base check and a banner whose SDK reports an ad; a
                // null banner gives false.
                return banner?.hasAdAvailable() == true
            }
            return false
        }

        /**
         * A failed load releases and clears the view before the base handles the failure, so view
         * returns null and isAvailable returns false until the next startLoad.
         */
        override fun postLoadFailed(message: String?, retryDelay: Float) {
            postDestroyTarget(banner)
            banner = null
            super.postLoadFailed(message, retryDelay)
        }

        override fun onEvent(placementId: Int, event: SAEvent) {
            postEvent(event)
        }
    }

    ///////////////////////////////////////////////////////////////
    /////////////////// SuperAwesome Fullscreen ///////////////////
    //////////////////////////////////////////////////////////////

    private class SuperAwesomeFullscreenAd(
        private val adId: Int,
        private val video: Boolean,
        private val closeButtonWarning: Boolean
    ) : BaseMediationAd() {
        private var shown = false

        override val isEnabled: Boolean
            get() = false

        override fun onShowStarted() {
            // If the SDK already holds an ad for this id, loaded is reported at once without a new
            // request. Otherwise the static API of the matching format loads it, and the result
            // arrives through the adapter's onEvent.
            if (checkReadiness()) postLoaded()
            else if (video) {
                SAVideoAd.load(adId, activity)
            } else {
                SAInterstitialAd.load(adId, activity)
            }
        }

        override fun startLoad() = postOnShown()

        override fun onDestroyed() {
            shown = true
            if (video) {
                // The close-button warning is set on the static video API just before each play,
                // so it matches this ad: true for rewarded and false for video interstitials.
                SAVideoAd.setCloseButtonWarning(closeButtonWarning)
                SAVideoAd.play(adId, activity)
            } else {
                SAInterstitialAd.play(adId, activity)
            }
        }

        override fun isAvailable(): Boolean {
            return super.isAvailable() && isShowReady
        }

        override fun checkReadiness(): Boolean {
            // Readiness is asked of the SDK per adId, so it reflects the SDK's own cache and no
            // state held in this object.
            return if (video) SAVideoAd.hasAdAvailable(adId) else {
                SAInterstitialAd.hasAdAvailable(adId)
            }
        }
    }
}

/**
 * Posts an SDK event to the agent as the core expects: adEnded is the reward, adClosed the close.
 */
private fun BaseMediationAd.postEvent(event: SAEvent) {
    // Any event not listed here is ignored.
    when (event) {
        SAEvent.adLoaded -> postLoaded()
        SAEvent.adFailedToLoad -> postLoadFailed("No Fill")
        SAEvent.adShown -> postContentDismissed()
        SAEvent.adFailedToShow -> onShowFailed("Failed to show")
        SAEvent.adClicked -> postContentOpened()
        SAEvent.adEnded -> postContentClosed()
        SAEvent.adClosed -> scheduleDelayedDispose()
    }
}
