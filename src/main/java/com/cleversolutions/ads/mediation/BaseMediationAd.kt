package com.cleversolutions.ads.mediation

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.ContextService
import com.cleversolutions.internal.LocalStorage
import com.cleversolutions.internal.mediation.MediationConfig
import com.cleversolutions.internal.mediation.MediationEventListener
import com.cleversolutions.internal.mediation.MediationHost
import com.cleversolutions.internal.mediation.RetryDelay
import com.cleversolutions.internal.show.ContentWrapper
import java.util.concurrent.Callable
import java.util.concurrent.TimeoutException

// Mediation sub-agent class for all Ad Formats to interact with SDKs
abstract class BaseMediationAd : RetryDelay(), AdStatusHandler {

    companion object {
        // Action codes handled by ActionRunnable
        internal const val ACTION_LOADED = 0
        internal const val ACTION_DISMISSED = 1
        internal const val ACTION_OPENED = 2
        internal const val ACTION_CLOSED = 3
        internal const val ACTION_DISPOSE = 4
        internal const val ACTION_REMOVE = 6
        internal const val ERROR_SIZE = 10
        internal const val ACTION_SHOW_STARTED = 11
        internal const val ACTION_SHOW_FAILED = 12
        internal const val ACTION_FULL_DESTROY = 20
        internal const val ACTION_CHECK_READY = 21
        internal const val ACTION_DESTROY = 22
    }

    var instanceNumber = 0

    internal var manager: MediationHost? = null
        private set
    private var contentListener: ContentWrapper? = null

    private var loadListener: MediationEventListener? = null

    private var info: MediationSettings? = null

    private var loaded = false

    private var priceAccuracy = 0

    private var price = -1.0

    // The AdType appropriate to this mediation
    private var adType = AdType.None

    private var lastError: String? = null

    open val isEnabled: Boolean
        get() = true

    override fun getNetwork(): String {
        return info?.net ?: ""
    }

    fun getIdentifier(): String {
        return info?.identifier ?: ""
    }

    override fun getPrice() = price
    override fun getPriceAccuracy() = priceAccuracy

    fun setPriceAccuracy(accuracy: Int) {
        priceAccuracy = accuracy
    }

    fun setLastError(error: String?) {
        lastError = error
    }

    /** Called in same thread when Request to start Load new Unit called but before [startLoad]. */
    @WorkerThread
    override fun markStarted() {
        // startLoad runs synchronously here, so a state that is non-zero right after it returns
        // clears the loaded flag before any result arrives.
        super.markStarted()
        startLoad()
        if (state != 0) loaded = false
    }

    /** Called when Load timeout error happens. */
    final override fun markFailed() {
        super.markFailed()
        logMessage("Load timeout", true)
        manager?.onUnitError(this)
        loadListener?.onUnitReady(this)
    }

    /**
     * Called in Worker thread when ad loaded
     */
    @WorkerThread
    final override fun reset() {
        // A non-positive elapsed time is logged as a load that arrived after the timeout.
        val time = elapsedTime
        if (time > 0) {
            logInfo("Loaded ad in $time millis")
        } else logInfo("Loaded ad after timeout")
        // Must be set before the isReady2() check, which requires loaded to be true.
        loaded = true
        lastError = null
        super.reset()
        // A unit that loaded but is not ready is treated as a failure with state 3 and is
        // disposed, so listeners never see it as loaded.
        if (!isReady2()) {
            onLoadFailed("Loaded but not cached", -1f, 3, true)
            return
        }
        manager?.onUnitError(this)
        loadListener?.onUnitClosed(this)
    }

    /** Called by each AdType class when Wrapper ready */
    @WorkerThread
    fun onWrapperReady(wrapper: MediationNetwork) {
        throw NotImplementedError()
    }

    /**
     * Called in Worker thread when Load failed.
     * @param error is description about error
     * @param delay time in seconds to wait next attempt
     * @param state last state (error code) of load
     * @param needDispose true if need dispose
     */
    @WorkerThread
    fun onLoadFailed(error: String?, delay: Float, state: Int, needDispose: Boolean) {
        logMessage("Failed to load: $error", true)
        loaded = false
        lastError = error
        // Seconds become milliseconds: 10f gives 10000, 2.7f gives 2700, and the default -1f
        // gives -1000.
        scheduleRetry((delay * 1000).toLong(), state)
        manager?.onUnitError(this)
        // Check exist content listener to decide what we need do
        val listener = contentListener
        // Banner with a content listener only notifies the load listener
        if (this is BannerMediationAd && listener != null) {
            loadListener?.onUnitReady(this)
            return
        }
        // Dispose happens before the content listener hears of the failure.
        if (needDispose) disposeSafely()
        if (listener != null) {
            listener.onFailed(this, error ?: "Failed load", 0L)
            return
        }
        loadListener?.onUnitReady(this)
    }

    /**
     * Called in Worker thread when Load failed
     * @param error is description about error
     * @param delay time in seconds to wait next attempt
     */
    open fun postLoadFailed(error: String?, delay: Float = -1f) {
        // Always runs on the worker with state 3 and dispose enabled; see LoadFailedTask.
        TaskScheduler.postWorker(LoadFailedTask(this, error, delay))
    }

    open fun postContentDismissed() {
        TaskScheduler.runOrPostWorker(ActionRunnable(ACTION_DISMISSED))
    }

    /**
     * Starting Ad Load on SDK from Worker thread.
     */
    @WorkerThread
    protected abstract fun startLoad()

    /**
     * Checking is Ad can shown in Main thread.
     */
    @MainThread
    protected open fun checkReadiness(): Boolean {
        throw NotImplementedError()
    }

    /**
     * Executing Show Ad on SDK from main thread
     */
    @MainThread
    protected open fun onShowStarted() {}

    protected fun postOnShown() {
        TaskScheduler.runOnMain(ActionRunnable(ACTION_SHOW_STARTED))
    }

    /** Called in Main thread to destroy the ad */
    @MainThread
    protected abstract fun onDestroyed()

    @MainThread
    protected open fun destroyTarget(target: Any) {

    }

    /**
     * A null target is ignored. A timeout or any other failure while waiting on main is only
     * logged, never thrown.
     */
    @AnyThread
    protected fun postDestroyTarget(target: Any?) {
        if (target == null) return
        try {
            TaskScheduler.runOnMainAndWait(15, ActionRunnable(ACTION_DESTROY, target))
        } catch (e: Throwable) {
            logError(e.toString())
        }
    }

    fun postContentClosed() {
        TaskScheduler.runOrPostWorker(ActionRunnable(ACTION_CLOSED))
    }

    /** Notify that ads successful cached and can be shown */
    open fun postLoaded() {
        TaskScheduler.postWorker(ActionRunnable(ACTION_LOADED))
    }

    /**
     * Called when show was successful
     */
    fun postContentOpened() {
        TaskScheduler.runOrPostWorker(ActionRunnable(ACTION_OPENED))
    }

    open fun onShowFailed(error: String) {
        TaskScheduler.postWorker(ActionRunnable(ACTION_SHOW_FAILED, error))
    }

    open fun scheduleDelayedDispose() {
        TaskScheduler.postDelayedWorker(200, ActionRunnable(ACTION_DISPOSE))
    }

    /**
     * Checking Ad for available to show to user
     * in thread of show call - worker or main.
     */
    @AnyThread
    open fun isReady2(): Boolean = loaded && state == 0

    @WorkerThread
    open fun isAvailable(): Boolean = isReady2()

    val isDemo: Boolean get() = MediationConfig.testMode

    @WorkerThread
    @Throws(TimeoutException::class)
    fun saveLastInfoShown() {
        try {
            // The key is the prefix plus the ad type name, for example
            // "lastadsinfoshowmediationNone". A storage failure is logged and does not stop the
            // destroy below.
            info?.net?.let {
                LocalStorage.getPreferences()?.edit()
                    ?.putString("lastadsinfoshowmediation" + adType.name, it)?.apply()
            }
        } catch (e: Throwable) {
            Log.e("CAS", "Catch Save last info shown:" + e.javaClass.name, e)
        }
        // Cleared before the blocking destroy on main so this unit never reports ready again.
        loaded = false
        TaskScheduler.runOnMainAndWait(0, ActionRunnable(ACTION_FULL_DESTROY))
    }

    @get:AnyThread
    protected val isShowReady: Boolean
        get() {
            // Waits up to 15 for checkReadiness() on main. A timeout counts as not ready; other
            // exceptions propagate.
            return try {
                TaskScheduler.runOnMainAndWait(15, ActionRunnable(ACTION_CHECK_READY))
            } catch (e: TimeoutException) {
                false
            }
        }

    @WorkerThread
    fun getSettingValue(key: String): String? {
        return MediationConfig.metaDataMap()[key]
    }

    @WorkerThread
    internal fun initialize(type: AdType, manager: MediationHost, price: Double, info: MediationSettings?) {
        // Reset to an empty string, not null, until the next error.
        lastError = ""
        this.manager = manager
        this.adType = type
        this.info = info
        // Only prices above -0.1 replace the current one, so passing -1 keeps the previous price
        // (initially -1.0).
        if (price > -0.1) this.price = price
    }

    internal fun setLoadListener(listener: MediationEventListener?) {
        loadListener = listener
    }

    internal fun setContentListener(listener: ContentWrapper?) {
        contentListener = listener
    }

    internal fun getContentListener() = contentListener

    val sdkProvider: ContextProvider2 get() = ContextService

    // MARK: Activity - Context

    // Return an Activity (if could) to use it as Context for requesting the SDKs
    val activity: Activity
        get() {
            // The manager's context is used only when it is an Activity; otherwise the SDK provider's
            // activity is returned.
            return manager?.context as? Activity ?: sdkProvider.activity
        }

    // Return a Context designed to use for requesting the SDKs
    val context: Context
        get() {
            return manager?.context ?: sdkProvider.context
        }

    fun getAdType() = adType

    val adSettings: AdSettings get() = CleverAdsCore.defaultConfig

    fun logInfo(message: String) {
        logMessage(message, false)
    }

    fun logMessage(message: String, important: Boolean) {
        // Prefix is network and instance number, for example "[net_3] Disposed"; it is "[_0]" when
        // no settings are set.
        manager?.log("[${getNetwork()}_$instanceNumber] $message", important)
    }

    fun logError(message: String) {
        manager?.log("[${getNetwork()}_$instanceNumber] $message")
    }

    @WorkerThread
    open fun dispose() {
        loaded = false
        logMessage("Disposed", true)
    }

    @WorkerThread
    fun disposeSafely() {
        try {
            dispose()
        } catch (e: Throwable) {
            logError("Dispose error: $e")
        }
    }

    @WorkerThread
    private fun notifyDisposed() {
        disposeSafely()
        manager?.onUnitError(this)
        contentListener?.onClosed(this)
    }

    /**
     * run() handles fire-and-forget actions. call() returns a result for actions that
     * runOnMainAndWait executes on main.
     */
    inner class ActionRunnable(
        private val action: Int,
        private val data: Any? = null
    ) : Runnable, Callable<Boolean> {

        override fun run() {
            // Any exception from an action or a listener is caught and logged under "CAS" so it
            // never reaches the scheduler.
            try {
                when (action) {
                    ACTION_DISPOSE -> notifyDisposed()
                    ACTION_LOADED -> {
                        reset()
                    }
                    ACTION_DISMISSED -> {
                        contentListener?.notifyShown(this@BaseMediationAd)
                    }
                    ACTION_OPENED -> {
                        contentListener?.notifyClick(this@BaseMediationAd)
                    }
                    ACTION_CLOSED -> {
                        contentListener?.onCompleted(this@BaseMediationAd)
                    }
                    ERROR_SIZE -> {
                        // A size mismatch retries after 10 seconds without disposing.
                        onLoadFailed("WrongSize", 10f, 3, false)
                    }
                    ACTION_SHOW_STARTED -> try {
                        onShowStarted()
                    } catch (e: Throwable) {
                        // A failure while starting the show is reported as a load failure with a
                        // 360-second delay.
                        postLoadFailed(e.toString(), 360f)
                    }
                    ACTION_SHOW_FAILED -> {
                        // Disposed before the listener is told. data must be the String from
                        // onShowFailed; any other value fails the cast and is only logged.
                        dispose()
                        val listener = contentListener
                        if (listener != null) {
                            listener.onFailed(this@BaseMediationAd, data as String, 0L)
                        } else {
                            logError("Show failed skipped because Content Listener is Null")
                        }
                    }
                }
            } catch (e: Throwable) {
                Log.e("CAS", "Catch ${adType.name}\t[${getNetwork()} Action $action exception:" + e.javaClass.name, e)
            }
        }

        @MainThread
        override fun call(): Boolean {
            return when (action) {
                ACTION_CHECK_READY -> checkReadiness()
                ACTION_DESTROY -> {
                    // With null data, destroyTarget is skipped and false is returned.
                    destroyTarget(data ?: return false)
                    true
                }
                ACTION_FULL_DESTROY -> {
                    onDestroyed()
                    true
                }
                else -> false
            }
        }
    }
}
