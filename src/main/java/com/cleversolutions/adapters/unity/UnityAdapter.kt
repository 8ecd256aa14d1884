/*
 * Connects the Unity Ads SDK to the mediation core. It handles verification, initialization and
 * consent metadata, and it creates the banner, interstitial and rewarded wrappers. initMain checks
 * the app ID and SDK support, then posts this object to TaskScheduler as a Runnable. Its run()
 * commits mediation metadata, calls UnityAds.initialize with this class as listener, and writes
 * consent metadata, and the listener callbacks report the result through onInitialized.
 * prepareSettings fills appID, which both initMain and getVerifyError require to be non-empty. The
 * nested wrappers turn Unity load, show and banner callbacks into the base class post calls.
 */
package com.cleversolutions.adapters.unity

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.MediationNetwork
import com.cleversolutions.ads.mediation.MediationSettings as MediationSettings2
import com.cleversolutions.basement.TaskScheduler
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.metadata.MediationMetaData
import com.unity3d.ads.metadata.MetaData
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerErrorCode
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import com.unity3d.services.core.properties.ClientProperties
import com.unity3d.services.core.properties.SdkProperties

/**
 * Serves as its own initialization listener and as the Runnable posted by initMain, so run() and
 * the callbacks share the same appID and settings.
 */
class UnityAdapter : MediationNetwork("Unity"), IUnityAdsInitializationListener, Runnable {

    override fun getVerifyError(): String {
        // Checks run in order, so an empty appID is reported even when the SDK is also
        // unsupported, and only the else branch means no error.
        return when {
            appID.isEmpty() -> "App Id is empty"
            !UnityAds.isSupported() -> "Not supported for API"
            else -> ""
        }
    }

    override fun getVersionAndVerify() = SdkProperties.getVersionName()

    override fun getRequiredVersion() = "3.7.5"

    override fun initMain() {
        // Same checks and order as getVerifyError, but each failure goes straight to
        // onInitialized(false, ...) instead of being returned.
        when {
            appID.isEmpty() -> {
                onInitialized(false, "App Id is empty")
            }
            !UnityAds.isSupported() -> {
                onInitialized(false, "Not supported for API")
            }
            // An SDK that is already initialized reports success at once, without posting run()
            // again.
            UnityAds.isInitialized() -> {
                onInitialized(true, "")
            }
            else -> {
                // Debug mode is applied before run() is posted, so it is in place before
                // UnityAds.initialize is called.
                onDebugModeChanged(settings.debugMode)
                TaskScheduler.postWorker(this)
            }
        }
    }

    override fun onDebugModeChanged(debugMode: Boolean) {
        UnityAds.setDebugMode(debugMode)
    }

    override fun run() {
        // Any throw outside the two inner blocks, such as from reading the application or from
        // UnityAds.initialize, becomes a failed initialization. Errors inside the inner metadata
        // blocks only log a warning and do not stop initialization.
        try {
            val appContext = contextService.application
            // Report mediation name and version
            try {
                MediationMetaData(appContext).apply {
                    setName("CAS")
                    setVersion(CleverAdsCore.version)
                    commit()
                }
            } catch (e: Throwable) {
                warning(e.toString())
            }

            // isDemoAdMode() is passed as the test-mode flag and this class as the listener that
            // receives the result.
            UnityAds.initialize(
                appContext,
                appID,
                isDemoAdMode(),
                true,
                this
            )

            // Set Consent Data (GDPR/CCPA)
            try {
                // Consent metadata is committed after the initialize call has been made.
                MetaData(appContext).apply {
                    // A stored "U_gdpr" value wins over settings: "1" grants and any other value
                    // denies. Without it, userConsent 0 leaves gdpr.consent unset, 1 grants, and
                    // any other non-zero value denies.
                    val gdpr = getMetaData("U_gdpr")
                    if (gdpr != null) set("gdpr.consent", gdpr == "1")
                    else {
                        val consent = settings.userConsent
                        if (consent != 0) set("gdpr.consent", consent == 1)
                    }
                    // CCPA: "U_ccpa" of "0" grants and any other value denies. Without it,
                    // ccpaStatus 0 leaves it unset, 2 (opt in to sale) grants, and 1 (opt out)
                    // denies.
                    val ccpa = getMetaData("U_ccpa")
                    if (ccpa != null) set("privacy.consent", ccpa == "0")
                    else {
                        val ccpaStatus = settings.ccpaStatus
                        if (ccpaStatus != 0) set("privacy.consent", ccpaStatus == 2)
                    }
                    commit()
                }
            } catch (e: Throwable) {
                warning(e.toString())
            }
        } catch (ex: Throwable) {
            onInitialized(false, ex.toString())
        }
    }

    override fun onInitializationComplete() {
        onInitialized(true, "")
    }

    override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) {
        // A null message becomes "Unknown", and the error code itself is not passed on.
        onInitialized(false, message ?: "Unknown")
    }

    override fun initBanner(
        info: MediationSettings2,
        size: AdSize
    ): BannerMediationAd {
        // Medium rectangles are rejected by throwing NotImplementedError. Every other size gets a
        // UnityBannerAdapter, whose view takes its width and height from sizeProvider when shown.
        if (size == AdSize.MEDIUM_RECTANGLE) throw NotImplementedError()
        val placementID = info.getString("banner_PlacementID", "banner", null)
        return UnityBannerAdapter(placementID)
    }

    override fun initInterstitial(info: MediationSettings2): BaseMediationAd {
        // Interstitial and rewarded both use UnityFullscreenAd and differ only in the key and
        // second argument passed to getString.
        val placementID = info.getString("inter_PlacementID", "video", null)
        return UnityFullscreenAd(placementID)
    }

    override fun initRewarded(info: MediationSettings2): BaseMediationAd {
        val placementID = info.getString("reward_PlacementID", "rewardedVideo", null)
        return UnityFullscreenAd(placementID)
    }

    override fun prepareSettings(info: MediationSettings2) {
        // Only fills appID while it is empty, so a value set earlier is kept.
        if (appID.isEmpty())
            appID = info.getString("GameID", "YOUR_UNITY_GAME_ID", "")
    }

    /**
     * Interstitial Ad, or Rewarded video
     * @constructor Make ad wrapper for fullscreen format
     */
    private class UnityFullscreenAd(private val placementId: String)
        : BaseMediationAd(), IUnityAdsLoadListener, IUnityAdsShowListener {

        /**
         * startLoad only calls postOnShown. The UnityAds.load request itself is issued from
         * onShowStarted, and its result arrives through the loader callbacks below.
         */
        override fun startLoad() {
            postOnShown()
        }

        override fun onDestroyed() {
            val activity = activity
            // A finishing activity raises an exception instead of reaching UnityAds.show, which
            // gets this object as its show listener.
            if (activity.isFinishing) throw Exception("Target activity is finishing")
            UnityAds.show(activity, placementId, this)
        }

        override fun onShowStarted() {
            UnityAds.load(placementId, this)
        }

        // Loader callbacks

        override fun onUnityAdsAdLoaded(placementId: String?) {
            postLoaded()
        }

        override fun onUnityAdsFailedToLoad(
            placementId: String?,
            error: UnityAds.UnityAdsLoadError?,
            message: String?
        ) {
            // NO_FILL is reported as "No Fill". Other errors pass the SDK message through, and
            // that message may be null.
            if (error == UnityAds.UnityAdsLoadError.NO_FILL)
                postLoadFailed("No Fill")
            else postLoadFailed(message)
        }

        // Show callbacks

        override fun onUnityAdsShowClick(placementId: String?) {
            postContentOpened()
        }

        override fun onUnityAdsShowComplete(
            placementId: String?,
            state: UnityAds.UnityAdsShowCompletionState?
        ) {
            // Only the COMPLETED state posts postContentClosed, while scheduleDelayedDispose runs
            // for every completion state.
            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED)
                postContentClosed()
            scheduleDelayedDispose()
        }

        override fun onUnityAdsShowFailure(
            placementId: String?,
            error: UnityAds.UnityAdsShowError?,
            message: String?
        ) {
            // The message falls back to the error name, then to "Internal" when both are null.
            onShowFailed(message ?: error?.name ?: "Internal")
        }

        override fun onUnityAdsShowStart(placementId: String?) {
            postContentDismissed()
        }
    }

    /**
     * Unity Banner Ad
     * @constructor Make ad wrapper for banner format
     */
    private class UnityBannerAdapter(private val placement: String)
        : BannerMediationAd(), BannerView.IListener {

        /**
         * Created on the first onShowStarted and reused until dispose or a failed load clears it.
         */
        override var view: BannerView? = null

        override fun onShowStarted() {
            // The size comes from sizeProvider at creation time, so a reused view keeps its first
            // size.
            val bannerView = view ?: BannerView(
                activity,
                placement,
                UnityBannerSize(sizeProvider.width, sizeProvider.height)
            ).also { view = it }
            bannerView.setListener(this)
            bannerView.load()
        }

        override fun startLoad() {
            // An already available banner reports loaded again without a new request. Otherwise
            // postOnShown runs before the base startLoad.
            if (isAvailable()) {
                postLoaded()
            } else {
                postOnShown()
                super.startLoad()
            }
        }

        override fun onDestroyRequested() {
            // The SDK's current activity is set to activity before the base handling runs.
            ClientProperties.setActivity(activity)
            super.onDestroyRequested()
        }

        override fun destroyTarget(target: Any) {
            super.destroyTarget(target)
            // Base handling runs first. Only BannerView targets are then also destroyed through
            // the SDK.
            if (target is BannerView)
                target.destroy()
        }

        override fun dispose() {
            super.dispose()
            // Clearing view makes the next onShowStarted build a fresh BannerView.
            postDestroyTarget(view)
            view = null
        }

        override fun onBannerClick(banner: BannerView?) {
            postContentOpened()
        }

        override fun onBannerFailedToLoad(
            banner: BannerView?,
            error: BannerErrorInfo?
        ) {
            // The failed view is dropped so that a retry builds a new one.
            postDestroyTarget(view)
            view = null
            // A null error gives "Unknown error" and NO_FILL gives "No Fill". Any other code
            // reports "CODE_NAME: message" and also passes 120f as the retry value.
            if (error == null) postLoadFailed("Unknown error")
            else when (error.errorCode) {
                BannerErrorCode.NO_FILL -> {
                    postLoadFailed("No Fill")
                }
                else -> {
                    postLoadFailed("${error.errorCode.name}: ${error.errorMessage}", 120f)
                }
            }
        }

        override fun onBannerLeftApplication(banner: BannerView?) {

        }

        override fun onBannerLoaded(banner: BannerView?) {
            postLoaded()
        }
    }
}
