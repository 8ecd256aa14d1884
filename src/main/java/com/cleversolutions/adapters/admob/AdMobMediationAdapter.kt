/*
 * Connects the Google Mobile Ads SDK to the mediation framework as the "AdMob" network. initMain
 * applies audience tags, test devices and the mute state to the SDK's request configuration, locks
 * IronSource initialization and starts the SDK. The completion callback posts this object to a
 * worker, and its run method unlocks IronSource and requests delayed initialization. Nested
 * classes wrap the banner, interstitial, rewarded and app-open formats, while listener classes
 * forward SDK events to each agent.
 */
package com.cleversolutions.adapters.admob

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.View
import androidx.annotation.MainThread
import com.cleversolutions.ads.AdError as AdError2
import com.cleversolutions.ads.AdManager
import com.cleversolutions.ads.LoadCallback
import com.cleversolutions.ads.PriceAccuracyInfo
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.MediationAppOpenAd
import com.cleversolutions.ads.mediation.MediationNetwork
import com.cleversolutions.ads.mediation.MediationSettings as MediationSettings2
import com.cleversolutions.basement.TaskScheduler
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd

class AdMobMediationAdapter : MediationNetwork("AdMob"), OnInitializationCompleteListener, Runnable {

    public override fun getRequiredVersion(): String = ""
    public override fun getVersionAndVerify(): String = "20.3.0"
    public override fun isEarlyInit(): Boolean = true

    /**
     * Only App IDs containing '~' are compared with the manifest meta-data value. A mismatch is
     * logged as an error but does not stop initialization. Any exception, such as calling
     * getString on a missing meta-data bundle, goes to warning instead.
     */
    private fun verifyAppId(context: Context) {
        try {
            // Skip checks for demo mode
            if (isDemoAdMode()) return

            // Check and compare AppId with manifest entry
            if (appID.contains('~')) {
                val metaData = context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                ).metaData
                val appId = metaData.getString("com.google.android.gms.ads.APPLICATION_ID")
                if (appId != appID) {
                    Log.e(
                        "CAS",
                        "The Google Mobile Ads SDK was initialized incorrectly." +
                                " Please set a valid App ID inside the AndroidManifest." +
                                "\nValid: $appID\nCurrent: $appId"
                    )
                }
            }
        } catch (e: Throwable) {
            warning(e.toString())
        }
    }

    /**
     * Only on Android 8.0 and 8.1 can this return a non-empty string, and then only when total
     * memory is under 1500 MB; for example, 2 GB of RAM gives 2048 MB and an empty result.
     */
    override fun getVerifyError(): String {
        when (Build.VERSION.SDK_INT) {
            Build.VERSION_CODES.O, Build.VERSION_CODES.O_MR1 -> {
                val am = contextService.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val mi = ActivityManager.MemoryInfo()
                am.getMemoryInfo(mi)
                // totalMem is in bytes, so dividing by 0x100000 (1,048,576) gives whole megabytes,
                // rounded down.
                val totalMegs = mi.totalMem / 0x100000L

                return if (totalMegs < 1500) "Not supported Android 8" else ""
            }
            else -> return ""
        }
    }

    /**
     * The request configuration is copied from the SDK's current one, changed, and set back before
     * MobileAds.initialize is called.
     */
    override fun initMain() {
        val context = contextService.context
        verifyAppId(context)
        val requestBuilder = MobileAds.getRequestConfiguration().toBuilder()

        // Audience: 1 - children, 2 - not children
        when {
            settings.taggedAudience == 1 ->
                requestBuilder.setTagForChildDirectedTreatment(
                    RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                )
            settings.taggedAudience == 2 ->
                requestBuilder.setTagForChildDirectedTreatment(
                    RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
                )
            else ->
                requestBuilder.setTagForChildDirectedTreatment(
                    RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED
                )
        }
        when {
            settings.taggedAudience == 1 ->
                @Suppress("DEPRECATION")
                requestBuilder.setTagForUnderAgeOfConsent(
                    RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE
                )
            settings.taggedAudience == 2 ->
                @Suppress("DEPRECATION")
                requestBuilder.setTagForUnderAgeOfConsent(
                    RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE
                )
            else ->
                @Suppress("DEPRECATION")
                requestBuilder.setTagForUnderAgeOfConsent(
                    RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED
                )
        }
        // The list is replaced only when IDs are set, so an empty setting keeps whatever test
        // devices the current configuration already had.
        if (!settings.testDeviceIds.isEmpty()) {
            requestBuilder.setTestDeviceIds(settings.testDeviceIds.toList())
        }
        MobileAds.setRequestConfiguration(requestBuilder.build())
        // The SDK's own start-up of mediation adapters is turned off, and IronSource
        // initialization stays locked until run releases it.
        MobileAds.disableMediationAdapterInitialization(context)
        lockInitializeNetwork("IronSource")
        MobileAds.initialize(context, this)
        // The current mute setting is applied right after initialization is requested.
        onMuteAdSoundsChanged(settings.mutedAdSounds)
    }

    /**
     * The follow-up work runs later on a worker through run, not inside this SDK callback.
     */
    override fun onInitializationComplete(status: InitializationStatus) {
        TaskScheduler.postWorker(this)
    }

    /**
     * Use this method to enable or disable sound for all video ads.
     */
    override fun onMuteAdSoundsChanged(muted: Boolean) {
        MobileAds.setAppMuted(muted)
    }

    /**
     * Each format reads its ad unit ID from the network settings under its own key: banner_AdUnit,
     * reward_AdUnit or inter_AdUnit.
     */
    override fun initBanner(info: MediationSettings2): BannerMediationAd {
        return AdMobBanner(info.getString("banner_AdUnit", "ca-app-pub-3940256099942544/6300978111", null))
    }

    override fun initRewarded(info: MediationSettings2): BaseMediationAd {
        return AdMobRewarded(info.getString("reward_AdUnit", "ca-app-pub-3940256099942544/5224354917", null))
    }

    override fun initInterstitial(info: MediationSettings2): BaseMediationAd {
        return AdMobInterstitial(info.getString("inter_AdUnit", "ca-app-pub-3940256099942544/8691691433", null))
    }

    override fun initAppOpenAd(settings: String, manager: AdManager): MediationAppOpenAd {
        return AdMobAppOpen(settings, manager)
    }

    /**
     * This is reached only through the worker task posted in onInitializationComplete. After the
     * lock is released, 1000L is passed to onInitializeDelayed.
     */
    override fun run() {
        // Unlock after AdMob initialization is complete
        unlockInitializeNetwork("IronSource")
        onInitializeDelayed(1000L)
    }

    /**
     * Banner agent that owns one AdView at a time. The view is created in startLoad and loaded in
     * onShowStarted. On dispose or load failure it is discarded through postDestroyTarget, so the
     * next startLoad builds a fresh one.
     */
    internal class AdMobBanner(private val adUnitId: String) : BannerMediationAd(false) {

        private var bannerView: AdView? = null
        override val view: AdView? get() = bannerView
        private val listener = AdMobBannerListener(this)

        @MainThread
        @SuppressLint("MissingPermission")
        override fun onShowStarted() {
            // If the visibility does not stay VISIBLE after being set, an Error is thrown and no
            // request is made. Otherwise the view is paused, given the listener and loaded with
            // the consent-aware request.
            val view = view!!
            view.visibility = View.VISIBLE
            if (view.visibility != View.VISIBLE) {
                throw Error("Ad blocked by OS")
            }
            view.pause()
            view.adListener = listener
            view.loadAd(createAdRequest(this))
        }

        override fun startLoad() {
            // With no view, a new transparent AdView is built with the mapped size and the unit
            // ID. An existing view that isAvailable reports loaded at once and skips the rest.
            if (view == null) {
                postDestroyTarget(view)
                val view = AdView(sdkProvider.context)
                bannerView = view

                view.setBackgroundColor(Color.TRANSPARENT)
                view.setAdSize(createAdSize(sizeProvider, sdkProvider))
                view.adUnitId = adUnitId
            } else if (isAvailable()) {
                postLoaded()
                return
            }
            // The banner is marked responsive when it is adaptive or its height is under 30; for
            // example, a height of 25 gives true even for a fixed size.
            isResponsive = isAdaptive || sizeProvider.height < 30
            super.startLoad()
            postOnShown()
        }

        /**
         * onDestroyed resumes the view and onHidden pauses it, pairing with the pause done before
         * loading in onShowStarted.
         */
        override fun onDestroyed() {
            super.onDestroyed()
            view?.resume()
        }

        override fun onHidden() {
            view?.pause()
            super.onHidden()
        }

        /**
         * Only AdView targets are destroyed here; any other target gets only the base handling.
         */
        override fun destroyTarget(target: Any) {
            super.destroyTarget(target)
            (target as? AdView)?.destroy()
        }

        override fun dispose() {
            super.dispose()
            postDestroyTarget(view)
            bannerView = null
        }

        /**
         * The failed view is queued for destruction and forgotten before the base failure handling
         * runs. A retry then takes the view == null branch and creates a new AdView.
         */
        override fun postLoadFailed(message: String?, retryDelay: Float) {
            postDestroyTarget(view)
            bannerView = null
            super.postLoadFailed(message, retryDelay)
        }
    }

    /**
     * Interstitial agent: startLoad calls postOnShown, onShowStarted sends InterstitialAd.load,
     * and AdMobInterstitialLoadCallback stores the result through setInterstitialAd. onDestroyed
     * then displays the stored ad on the current activity.
     */
    internal class AdMobInterstitial(private val adUnitId: String) : BaseMediationAd() {

        internal val callback: FullScreenContentCallback = AdMobFullScreenCallback(this)
        private var interstitialAd: InterstitialAd? = null

        override fun onShowStarted() {
            InterstitialAd.load(
                sdkProvider.context,
                adUnitId, createAdRequest(this), AdMobInterstitialLoadCallback(this)
            )
        }

        override fun startLoad() {
            postOnShown()
        }

        override fun onDestroyed() {
            // The !! requires a stored ad; if setInterstitialAd has not run, this throws a
            // NullPointerException.
            interstitialAd!!.show(activity)
        }

        override fun dispose() {
            // The content callback is detached before the reference is dropped, so the old ad no
            // longer reports events to this agent.
            super.dispose()
            interstitialAd?.fullScreenContentCallback = null
            interstitialAd = null
        }

        /**
         * The agent is ready only when the base check passes and an ad object is stored.
         */
        override fun isReady2(): Boolean = super.isReady2() && interstitialAd != null

        fun setInterstitialAd(ad: InterstitialAd) {
            this.interstitialAd = ad
        }
    }

    /**
     * Rewarded agent that follows the same load-and-show sequence as the interstitial, passing
     * itself as the reward listener when showing.
     */
    internal class AdMobRewarded(private val adUnitId: String) : OnUserEarnedRewardListener,
        BaseMediationAd() {

        internal val callback: FullScreenContentCallback = AdMobFullScreenCallback(this)
        private var rewardedAd: RewardedAd? = null

        override fun onShowStarted() {
            RewardedAd.load(
                sdkProvider.context,
                adUnitId, createAdRequest(this), AdMobRewardedLoadCallback(this)
            )
        }

        override fun startLoad() {
            postOnShown()
        }

        override fun onDestroyed() {
            rewardedAd!!.show(activity, this)
        }

        /**
         * Unlike the interstitial, this releases the ad before super.dispose runs.
         */
        override fun dispose() {
            rewardedAd?.fullScreenContentCallback = null
            rewardedAd = null
            super.dispose()
        }

        /**
         * Earning the reward is reported to the framework as postContentClosed.
         */
        override fun onUserEarnedReward(reward: RewardItem) {
            postContentClosed()
        }

        override fun isReady2(): Boolean = super.isReady2() && rewardedAd != null

        fun setRewardedAd(ad: RewardedAd) {
            this.rewardedAd = ad
        }
    }

    /**
     * Routes full-screen events from a shown interstitial or rewarded ad to its agent. A show
     * failure goes to onShowFailed with the error text, or "Internal" when the error is null.
     * Showing posts postContentDismissed, dismissal schedules a delayed dispose, and impressions
     * are ignored.
     */
    internal class AdMobFullScreenCallback(private val agent: BaseMediationAd) :
        FullScreenContentCallback() {

        /**
         * Called when the ad failed to show full screen content.
         */
        override fun onAdFailedToShowFullScreenContent(error: AdError?) {
            agent.onShowFailed(error?.toString() ?: "Internal")
        }

        /**
         * Called when ad showed the full screen content.
         */
        override fun onAdShowedFullScreenContent() {
            agent.postContentDismissed()
        }

        /**
         * Called when full screen content is dismissed.
         */
        override fun onAdDismissedFullScreenContent() {
            agent.scheduleDelayedDispose()
        }

        /**
         * Called when an impression is recorded for an ad.
         */
        override fun onAdImpression() {
        }
    }

    /**
     * Maps banner AdListener events onto the agent. Opening posts postContentDismissed, a click
     * posts postContentOpened, and closing schedules a delayed dispose.
     */
    private class AdMobBannerListener(private val banner: BaseMediationAd) : AdListener() {

        override fun onAdLoaded() {
            banner.postLoaded()
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            // No fill retries after 120 and internal errors after 300. Other codes use
            // postLoadFailed's default delay with the SDK message.
            when (error.code) {
                AdRequest.ERROR_CODE_NO_FILL -> banner.postLoadFailed("No Fill", 120f)
                AdRequest.ERROR_CODE_INTERNAL_ERROR -> banner.postLoadFailed(
                    error.message,
                    300f
                )
                else -> banner.postLoadFailed(error.message)
            }
        }

        override fun onAdOpened() {
            banner.postContentDismissed()
        }

        override fun onAdClicked() {
            banner.postContentOpened()
        }

        override fun onAdClosed() {
            banner.scheduleDelayedDispose()
        }
    }

    /**
     * App-open wrapper that serves as its own AppOpenAdLoadCallback and reports a fixed price of
     * 0.0 with accuracy 2.
     */
    private class AdMobAppOpen(private val adUnitId: String, manager: AdManager) :
        MediationAppOpenAd, AppOpenAd.AppOpenAdLoadCallback(), PriceAccuracyInfo {

        /**
         * This is cleared after each load result, so a pending callback is told at most once.
         */
        private var loadCallback: LoadCallback? = null
        private var appOpenAd: AppOpenAd? = null

        override fun onAdLoaded(ad: AppOpenAd) {
            appOpenAd = ad
            // Exceptions from the callback are logged and swallowed, so they never escape
            // onAdLoaded, and loadCallback is still cleared.
            try {
                loadCallback?.onAdLoaded()
            } catch (e: Throwable) {
                Log.e("CAS", "Catch App Open Ad exception on loaded:" + e.javaClass.name, e)
            }
            loadCallback = null
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            // A failed load drops any earlier ad and converts the SDK error code and message into
            // the framework's AdError.
            appOpenAd = null
            try {
                loadCallback?.onAdFailed(AdError2(error.code, error.message))
            } catch (e: Throwable) {
                Log.e("CAS", "Catch App Open Ad exception on loaded:" + e.javaClass.name, e)
            }
            loadCallback = null
        }

        override val networkName: String
            get() = "AdMob"

        override val price: Double
            get() = 0.0

        override val priceAccuracy: Int
            get() = 2
    }
}
