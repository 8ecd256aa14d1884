/*
 * Coordinates ad loading for one manager id: it keeps the enabled-type bit mask, one interstitial
 * and one rewarded controller, and a BannerManager per banner size. Most public calls only post a
 * MediationTask action to the worker thread, so the work runs later on the TaskScheduler threads
 * and not on the caller's thread. Construction posts action 0. That action either applies test or
 * cached settings at once, or starts a timeout and requests remote settings on the IO thread. An
 * update posted through postSettingsUpdate (action 14) cancels the timeout and calls
 * applySettings. applySettings rebuilds the controllers and banner managers from the new data and
 * hands the init listener its one success call on the main thread.
 */
package com.cleversolutions.internal.mediation

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdEventListener
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdManager as AdManager2
import com.cleversolutions.ads.AdSize as AdSize2
import com.cleversolutions.ads.AdStatus
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.OnInitializationListener
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.basement.ObjectList
import com.cleversolutions.basement.ScheduledTask
import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.AdDispatcher
import com.cleversolutions.internal.AdsSettingsData
import com.cleversolutions.internal.AdsUtils
import com.cleversolutions.internal.BannerViewImpl
import com.cleversolutions.internal.ContextService
import com.cleversolutions.internal.MediationSettings
import com.cleversolutions.internal.bidding.DeviceInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * Implementation for CAS Ad Manager.
 * Requested necessary settings from server for configuration.
 * Starts waiting for user interaction with methods functions.
 */
class MediationManager(
    private val managerId: String,
    var settingsData: AdsSettingsData,
    private var enabledTypes: Int,
    val settings: MediationSettings,
    private var initListener: OnInitializationListener?,
) : AdManager2 {
    /** The task that checks the pending Remote Settings request every `10 seconds`. */
    private var timeoutTask: ScheduledTask? = null

    /**
     * Setting content with an empty destinationURL only logs an error and keeps the previous
     * value; null is accepted and clears it.
     */
    override var lastPageAd: LastPageAdContent? = null
        set(value) {
            if (value != null && value.destinationURL.isEmpty()) {
                Log.e(
                    TAG,
                    "Last Page Ad should always have a non-empty destination URL." +
                            " Please fill ad fields and try again to apply the content."
                )
            } else {
                field = value
            }
        }

    /**
     * Keyed by banner size. isAdReady and setBannerSize read it on the caller's thread, while
     * loadBanner and applySettings write it from worker tasks.
     */
    private val banners = ConcurrentHashMap<AdSize2, BannerManager>()

    /**
     * Built with empty IntArray settings in init; applySettings replaces both with controllers
     * built from settingsData.interstitial and settingsData.rewarded.
     */
    private var interstitial: MediationAdController
    private var rewarded: MediationAdController

    private val loadCallbacks = ObjectList<AdLoadCallback>()

    /** Listeners of ad status changes. */
    val adEvents = ObjectList<AdEventListener>()

    /**
     * In test mode the sample last page ad is set before anything else. All further setup runs
     * asynchronously through action 0 on the worker thread.
     */
    init {
        if (isTestMode()) lastPageAd = LastPageAdContent(
            "Example Media",
            "Nice job! You're displaying test ad from CAS.",
            "https://media.example",
            "",
            "https://media.example/logo.png"
        )
        interstitial = MediationAdController(AdType.Interstitial, this, IntArray(0), null)
        rewarded = MediationAdController(AdType.Rewarded, this, IntArray(0), null)

        ContextService.addManager(this)

        TaskScheduler.postWorker(MediationTask(0))
    }

    /**
     * A null argument counts as a failed update: the current settingsData is kept, but
     * applySettings still runs.
     */
    fun updateSettings(data: AdsSettingsData?) {
        postSettingsUpdate(data)
    }

    /**
     * The handle is stored so action 14 can cancel it. SettingsTimeoutTask calls this again while
     * the scheduler runs, replacing the handle each time.
     */
    internal fun scheduleTimeout() {
        timeoutTask = TaskScheduler.postDelayedWorker(10_000L, SettingsTimeoutTask(this))
    }

    @WorkerThread
    private fun startSettingsFlow() {
        // Config is prepared first. Test mode never requests settings, cached data marked actual
        // is applied directly, and otherwise the timeout starts before the IO request (action 1).
        MediationConfig.prepare()

        if (isTestMode()) {
            if (MediationConfig.isDebugMode()) Log.d(TAG, "Apply DEMO ad data for test")
            applySettings()
            return
        }
        // Checking the state of the downloaded Settings from server
        if (settingsData.actual) {
            if (MediationConfig.isDebugMode()) Log.d(TAG, "Remote Settings loaded from cache")
            applySettings()
        } else {
            if (MediationConfig.isDebugMode()) Log.d(TAG, "Require update Remote Settings")
            scheduleTimeout()
            TaskScheduler.postIo(MediationTask(1))
        }
    }

    @WorkerThread
    private fun applySettings() {
        AdsUtils.applyPrivacy(settingsData.privacy)

        // Only a refresh above 4 seconds overrides the local value: 5 applies, while 4 or 0 keeps
        // the current bannerInterval. An inter_delay of 0 is applied, and -1 keeps the local
        // value.
        if (settingsData.banner_refresh > 4) {
            settings.bannerInterval = settingsData.banner_refresh
            if (MediationConfig.isDebugMode()) Log.d(
                TAG,
                "The interval display Banner between load next Ad changed to ${settingsData.banner_refresh} seconds by Remote Settings"
            )
        }
        if (settingsData.inter_delay > -1) {
            settings.impressionInterval = settingsData.inter_delay
            if (MediationConfig.isDebugMode()) Log.d(
                TAG,
                "The interval between impressions Interstitial Ad changed to ${settingsData.inter_delay} seconds by Remote Settings"
            )
        }

        if (MediationConfig.isDebugMode()) Log.d(
            TAG,
            "Create mediation with layers: ${settingsData.providers.size} Privacy policy: ${settingsData.privacy}"
        )

        // Marking the data actual means a later startSettingsFlow with this same settingsData
        // takes the cache branch instead of requesting it again.
        settingsData.actual = true

        // Each provider keeps its list index; null entries are skipped with a warning, and their
        // index is not reused.
        for ((index, data) in settingsData.providers.withIndex()) {
            if (data != null) {
                MediationConfig.applyProvider(data, settingsData, index)
            } else Log.w(TAG, "Create are empty info")
        }

        val context = ContextService.context
        DeviceInfo.applyRemoteSettings(context, settingsData)

        MediationConfig.onSettingsLoaded()

        if (isTestMode()) {
            Log.e(
                TAG, "Initialization complete in TEST AD MODE by CAS version: "
                        + CleverAdsCore.version
                        + " for enabled placements: " + enabledTypes.toString(2)
                        + "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
                        + "\nMake sure you replace these test ad mode to FALSE before publishing your app."
                        + "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
            )
        } else {
            // Mediation init completed
            Log.d(
                TAG, "Initialization complete with id: " + getManagerID()
                        + " by CAS version: " + CleverAdsCore.version
                        + " for enabled placements: " + enabledTypes.toString(2)
            )
            // The warning appears only for a positive sdkVersion below 2502; 0 or less skips it.
            if (settingsData.sdkVersion > 0 && settingsData.sdkVersion < 2502) {
                Log.w(
                    TAG,
                    "Your CAS SDK is out of date and you are missing out on a lot of revenue opportunities!" +
                            "\nYou can find our latest SDK on GitHub:" +
                            "\nhttps://code.example/sdk/releases"
                )
            }
            ContextService.contextOrNull?.let {
                Log.d(TAG, AdsUtils.debugInfo(it))
            }
        }

        // Recreate banner managers with the loaded settings
        for (entry in banners) {
            val oldManager = entry.value
            val newManager = BannerManager(AdType.Banner, this, settingsData.banner, entry.key)
            newManager.onOtherManagerLoaded(oldManager)
            entry.setValue(newManager)
        }

        val newInterstitial = MediationAdController(AdType.Interstitial, this, settingsData.interstitial, null)
        // Bits follow action 7: 1 banner, 2 interstitial, 4 rewarded. With enabledTypes 6 both old
        // controllers hand over to the new ones; with 2 only the interstitial does, and the old
        // rewarded one is just dropped.
        if ((enabledTypes and 2) == 2)
            newInterstitial.onOtherManagerLoaded(interstitial)
        interstitial = newInterstitial

        val newRewarded = MediationAdController(AdType.Rewarded, this, settingsData.rewarded, null)
        if ((enabledTypes and 4) == 4)
            newRewarded.onOtherManagerLoaded(rewarded)
        rewarded = newRewarded

        // The field is cleared before posting, so later applySettings runs (for example, after
        // updateSettings) do not notify again. The call itself runs on the main thread as action
        // 15.
        initListener?.let {
            initListener = null
            TaskScheduler.runOnMain(MediationTask(15, it))
        }
    }

    /**
     * arg1 and arg2 are untyped and cast per action. Actions 7, 11, 15 and 16 use hard casts that
     * throw on a wrong type, while 4 and 5 use safe casts that pass null instead.
     */
    private inner class MediationTask(
        val action: Int,
        val arg1: Any? = null,
        val arg2: Any? = null,
    ) : Runnable {

        @SuppressLint("MissingPermission")
        override fun run() {
            when (action) {
                0 -> {
                    TaskScheduler.initManager(ContextService.context)
                    startSettingsFlow()
                }
                1 -> {
                    // A null URL applies the current settings without any network call. If
                    // loadSettings returns false, the listener gets a failure but stays set, so a
                    // later successful applySettings can still report success.
                    val url = AdsUtils.buildUrl(getManagerID(), enabledTypes)
                    if (url == null) applySettings()
                    else if (!AdsUtils.loadSettings(this@MediationManager, url))
                        initListener?.onInitialized(false, "No network")
                }

                3 -> rewarded.requestAd()
                2 -> interstitial.requestAd()

                // The third argument is true for interstitial and false for rewarded.
                4 -> interstitial.showAd(arg1 as? Activity, arg2 as? AdCallback, true)
                5 -> rewarded.showAd(arg1 as? Activity, arg2 as? AdCallback, false)

                7 -> {
                    val type = arg1 as AdType
                    val enable = arg2 as Boolean
                    // Enabling ORs the flag in and starts a request if none is pending; for
                    // example, mask 2 plus a flag of 4 gives 6 and requests rewarded. Disabling
                    // only clears the bit and stops nothing already running.
                    if (enable) {
                        enabledTypes = enabledTypes or type.flag
                        when (type.flag) {
                            2 -> interstitial.requestAdIfNotPending()
                            4 -> rewarded.requestAdIfNotPending()
                            1 -> {
                                for (entry in banners) entry.value.requestAdIfNotPending()
                            }
                        }
                    } else {
                        enabledTypes = enabledTypes and type.flag.inv()
                    }
                }
                11 -> loadBanner(arg1 as BannerViewImpl)

                14 -> {
                    // The timeout is cancelled whether or not the update succeeded. A non-settings
                    // argument, such as null, keeps the old settingsData but still applies it, so
                    // initialization completes.
                    timeoutTask?.let {
                        it.cancel()
                        timeoutTask = null
                    }
                    if (arg1 is AdsSettingsData) {
                        if (MediationConfig.isDebugMode()) Log.d(TAG, "Update Remote settings success")
                        settingsData = arg1
                    } else {
                        if (MediationConfig.isDebugMode()) Log.d(TAG, "Update Remote settings failed")
                    }
                    applySettings()
                }
                15 -> (arg1 as OnInitializationListener).onInitialized(true, null)

                16 -> AdDispatcher.setCallback(this@MediationManager, arg1 as AdCallback)
                17 -> AdDispatcher.attach(this@MediationManager)
                18 -> AdDispatcher.detach()
            }
        }
    }

    override fun getManagerID(): String {
        return managerId
    }

    override fun setAdCallback(callback: AdCallback) {
        TaskScheduler.postWorker(MediationTask(16, callback))
    }

    override fun attach() {
        TaskScheduler.postWorker(MediationTask(17))
    }

    override fun detach() {
        TaskScheduler.postWorker(MediationTask(18))
    }

    fun isTestMode(): Boolean = MediationConfig.testMode

    override fun isEnabled(type: AdType): Boolean {
        // Every bit of the type's flag must be set in the mask.
        return (enabledTypes and type.flag) == type.flag
    }

    override fun setTypeEnabled(type: AdType, enabled: Boolean) {
        if (MediationConfig.isDebugMode()) Log.v(TAG, "Set enabled processing by user of type $type to $enabled")
        TaskScheduler.postWorker(MediationTask(7, type, enabled))
    }

    override fun getLastShownMediation(type: AdType): String {
        // Reads a stored string keyed by the ad type's name.
        return AdsUtils.getDefString("lastadsinfoshowmediation${type.name}")
    }

    override fun getLoadCallbacks(): ObjectList<AdLoadCallback> {
        return loadCallbacks
    }

    override fun loadInterstitial() {
        TaskScheduler.postWorker(MediationTask(2))
    }

    override fun loadRewarded() {
        TaskScheduler.postWorker(MediationTask(3))
    }

    fun getAdByType(format: AdType): MediationAdController? {
        return when (format) {
            AdType.Interstitial -> interstitial
            AdType.Rewarded -> rewarded
            else -> null
        }
    }

    override fun showRewarded(activity: Activity, callback: AdCallback?) {
        TaskScheduler.postWorker(MediationTask(5, activity, callback))
    }

    override fun showInterstitial(activity: Activity, callback: AdCallback?) {
        TaskScheduler.postWorker(MediationTask(4, activity, callback))
    }

    override fun isAdReady(type: AdType): Boolean {
        // The check covers only the manager for the current bannerSize. Readiness means
        // getShowError returned an empty string; null or any message counts as not ready.
        if (type == AdType.Banner) {
            // Banner manager of the current banner size
            val controller = banners[bannerSize] ?: return false

            return controller.getShowError(false, false)?.isEmpty() == true
        } else {
            val controller = getAdByType(type) ?: return false

            return controller.getShowError(true, true)?.isEmpty() == true
        }
    }

    private var bannerSize: AdSize2 = AdSize2.BANNER

    override fun setBannerSize(value: AdSize2) {
        // The manager registered under the previous size is asked to resize to the new value.
        val oldManager = banners[bannerSize]
        bannerSize = value
        oldManager?.resize(value)
    }

    override fun getBannerSize(): AdSize2 = bannerSize

    fun requestBanner(container: BannerViewImpl) {
        TaskScheduler.postWorker(MediationTask(11, container))
    }

    @WorkerThread
    fun loadBanner(container: BannerViewImpl) {
        // One banner manager per banner size
        val oldManager = banners[container.size]
        if (oldManager != null) {
            oldManager.load(container)
            return
        }
        val newManager = BannerManager(AdType.Banner, this, settingsData.banner, container.size)
        banners[container.size] = newManager
        newManager.load(container)
    }

    internal fun postSettingsUpdate(data: AdsSettingsData?) {
        TaskScheduler.postWorker(MediationTask(14, data))
    }

    /** Bit 1 of the remote collectLvl turns the ad events off. */
    fun isEventsDisabled() = (settingsData.collectLvl and 1) == 1

    fun dispatchStatus(status: AdStatus) {
        // next is taken before each listener runs, so the walk does not depend on the current node
        // after its callback. A throwing listener is logged, and the remaining listeners are still
        // called.
        var event = adEvents.getHead()
        while (event != null) {
            val next = event.getNext()
            try {
                event.getValue().onStatusChanged(status)
            } catch (t: Throwable) {
                Log.e(TAG, "Catched SafeEvent", t)
            }
            event = next
        }
    }

    companion object {
        private const val TAG = "CAS"
    }
}
