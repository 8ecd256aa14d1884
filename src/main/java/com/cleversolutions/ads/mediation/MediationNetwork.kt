package com.cleversolutions.ads.mediation

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdManager
import com.cleversolutions.ads.AdSettings as AdSettings2
import com.cleversolutions.ads.AdSize as AdSize2
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.MediationSettings as MediationSettings2
import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.ContextService
import com.cleversolutions.internal.mediation.MediationConfig
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/**
 * Base class for a mediated ad network.
 * @param net Constant tag for this network
 */
abstract class MediationNetwork(
    /**
     * Constant tag for this network.
     */
    val net: String
) {
    /**
     * Initialization state of this network:
     * 4 before initialization, 1 while initializing, 0 when initialized,
     * 5 after failure, 2 after timeout.
     */
    internal var state = 4

    /**
     * Error message received from the SDK if the network initialization failed.
     */
    internal var errorMessage: String? = null

    var appID: String = ""

    /**
     * eCPM values by ad type: Banner, Interstitial, Rewarded.
     */
    internal val adTypeECPM = floatArrayOf(0f, 0f, 0f)

    /**
     * Return context provider for the current activity and application instance.
     */
    val contextService: ContextProvider2
        get() = ContextService

    /**
     * Return default ad settings.
     */
    val settings: AdSettings2
        get() = CleverAdsCore.defaultConfig

    /**
     * Weak references, so the network never keeps a waiting manager alive. Null until the first
     * subscriber. Cleared after success or a verify or initMain failure, but kept after a reported
     * failure or timeout.
     */
    private var managers: MutableSet<WeakReference<InitManager>>? = null

    /**
     * Applies the initialization result and notifies subscribed managers.
     * On failure the state is restored after a delay.
     * @param success Network SDK are successful initialized.
     * @param message If failed then this message will have more details.
     */
    @WorkerThread
    internal fun onInitResult(success: Boolean, message: String) {
        if (success) {
            val msg = "Initialization\t[$net] successes $message"
            if (MediationConfig.isDebugMode()) {
                Log.d("CAS", msg)
            }
            MediationConfig.logListener?.onLog(msg)
            state = 0
            errorMessage = null
        } else {
            Log.e("CAS", "Initialization\t[$net] failed: $message")
            state = 5
            errorMessage = message
            // Only this failure path posts RestoreStateTask, so only here does state 5 return to
            // 4.
            TaskScheduler.postDelayedWorker(30000L, RestoreStateTask(this))
        }
        // Managers are notified in both cases but dropped only on success, so after a failure they
        // are notified again by the next result.
        notifyManagers()
        if (success) managers = null
    }

    private fun createInitTask(success: Boolean, message: String) = Runnable {
        onInitResult(success, message)
    }

    /**
     * Returns true when the network is initialized.
     * Default implementation checks the current state.
     */
    open fun isInitialized() = state == 0

    /**
     * Reports successful initialization after a short delay.
     */
    fun onInitializeDelayed() {
        // Uses 500 ms. After the delay the result is applied whatever the current state is.
        TaskScheduler.postDelayedWorker(DEFAULT_INIT_DELAY, createInitTask(true, ""))
    }

    fun onInitializeDelayed(delay: Long) {
        TaskScheduler.postDelayedWorker(delay, createInitTask(true, ""))
    }

    /**
     *  Get network SDK version string.
     */
    @WorkerThread
    abstract fun getVersionAndVerify(): String

    /**
     *  Get plugin version string from network class.
     */
    @WorkerThread
    open fun getAdapterVersion() = "2.5.2"

    /**
     *  Get required network SDK version string.
     */
    @WorkerThread
    abstract fun getRequiredVersion(): String

    /**
     * Checks the required environment for the Ads SDK and returns
     * a short message about it if some fails.
     * Default value is empty.
     */
    open fun getVerifyError(): String = ""

    /**
     * Called when debug mode changed.
     * @param enabled Debug mode changed to enable.
     */
    open fun onDebugModeChanged(enabled: Boolean) {
    }

    /**
     * Called when `muteAdSounds` changed in the settings.
     * Default implementation does nothing.
     * @param enabled Mute audio Ads Sound changed to enable.
     */
    open fun onMuteAdSoundsChanged(enabled: Boolean) {
    }

    @WorkerThread
    internal fun initialize() {
        // Only state 4 starts work, so repeated calls while initializing, initialized, failed or
        // timed out do nothing.
        if (state == 4) {
            // An overriding isInitialized() may already report true, so managers are notified
            // without calling initMain.
            if (isInitialized()) {
                state = 0
                notifyManagers()
                managers = null
            } else {
                runInitialization()
            }
        }
    }

    /**
     * Main method to start initializing the network SDK.
     * When initialization finishes the implementation should call `onInitialized`.
     */
    @WorkerThread
    @Throws(JSONException::class)
    abstract fun initMain()

    /**
     *  Returns whether the network is active.
     *  Default value is `true`.
     */
    open fun isActive(): Boolean = true

    /**
     *  Default value is `false`.
     */
    @WorkerThread
    open fun isEarlyInit() = false

    /**
     *  Skip initialization for current network.
     *  Marks the network as initialized if initialization has not started yet.
     */
    protected fun skipInitialize() {
        // An initialization already running or finished is left unchanged.
        if (state == 4) {
            state = 0
        }
    }

    @WorkerThread
    private fun notifyManagers() {
        // Managers already collected are skipped, and the set keeps their empty references.
        managers?.forEach { it.get()?.onNetworkReady(this) }
    }

    private fun retryInitLater() {
        // DelayedInitTask calls runInitialization directly, so the state 4 check in initialize()
        // does not gate this retry.
        TaskScheduler.postDelayedWorker(RETRY_DELAY_MILLS, DelayedInitTask(this))
    }

    @WorkerThread
    internal fun runInitialization() {
        // Returns without changing the state or posting a retry. Unlocking later starts this
        // network if a manager still waits for it.
        if (MediationConfig.lockedNetworks().contains(net)) {
            val lockedMsg = "Delayed init\t[$net] cause Locked by another network"
            if (MediationConfig.isDebugMode()) {
                Log.d("CAS", lockedMsg)
            }
            return
        }

        var error = ""
        // If verifyError throws, the exception is logged, error stays empty and initialization
        // goes on.
        try {
            error = getVerifyError()
        } catch (e: Throwable) {
            Log.e("CAS", "Catch Verification\t[$net] failed:${e.javaClass.name}", e)
        }

        // No RestoreStateTask is posted on this path, so the state stays at 5.
        if (error.isNotEmpty()) {
            Log.e("CAS", "Initialization\t[$net] failed: $error")
            state = 5
            errorMessage = error
            notifyManagers()
            managers = null
            return
        }

        // Set before initMain. If initMain reports its result synchronously, the state is no
        // longer 1 and no timeout is posted.
        state = 1
        // For example, "Begin init\t[net] B[0.0] I[1.5] R[0.0]" for eCPM values 0, 1.5 and 0.
        val msg = "Begin init\t[$net]" +
                " B[${adTypeECPM[0]}]" +
                " I[${adTypeECPM[1]}]" +
                " R[${adTypeECPM[2]}]"

        if (MediationConfig.isDebugMode()) {
            Log.d("CAS", msg)
        }
        MediationConfig.logListener?.onLog(msg)

        try {
            initMain()
            if (state == 1)
                TaskScheduler.postDelayedWorker(TIMEOUT_DELAY_MILLS, InitTimeoutTask(this))
        } catch (e: ActivityNotFoundException) {
            Log.w("CAS", "Delayed init\t[$net] cause Activity is Empty")
            retryInitLater()
        } catch (e: Throwable) {
            state = 5
            // Missing SDK classes get a fixed message and no stack trace. Other errors keep the
            // exception message, which may be null.
            errorMessage = if (e is NoClassDefFoundError || e is ClassNotFoundException) {
                "SDK Not Found"
            } else {
                Log.e("CAS", "Catch Initialization\t[$net] failed::${e.javaClass.name}", e)
                e.message
            }
            notifyManagers()
            managers = null
        }
    }

    open fun onInitializeTimeout() {
        // Ignored once a result has arrived. A later onInitialized still applies, moving state 2
        // to 0 or 5.
        if (state == 1) {
            state = 2
            errorMessage = "canceled by time out"
            Log.e("CAS", "Initialization\t[$net] canceled by time out")
            // Managers are kept, so they are notified again if a late result arrives.
            notifyManagers()
        }
    }

    /**
     * Call when required external library is initialized.
     * @param success Is success initialize.
     * @param message Network message if not success.
     */
    fun onInitialized(success: Boolean, message: String) {
        // Goes through TaskScheduler so onInitResult runs as a worker task, matching its
        // @WorkerThread requirement.
        TaskScheduler.runOrPostWorker(createInitTask(success, message))
    }

    @WorkerThread
    internal fun subscribeOnInit(onReady: InitManager) {
        // A ready network calls back at once. Otherwise the manager waits in the weak set until a
        // result arrives.
        if (isInitialized()) {
            onReady.onNetworkReady(this)
        } else {
            val newRef = WeakReference(onReady)
            // add returns null only when no set exists yet. WeakReference uses identity equality,
            // so subscribing the same manager twice adds it twice.
            if (managers?.add(newRef) == null) {
                managers = mutableSetOf(newRef)
            }
        }
    }

    @WorkerThread
    @Throws(JSONException::class)
    fun getBiddingRequest(settings: JSONObject, type: AdType): JSONObject {
        return MediationConfig.createBiddingRequest(settings, type)
    }

    /**
     * Override if the network supports bidding.
     */
    @WorkerThread
    open fun buildBiddingRequest(settings: JSONObject, type: AdType, result: JSONObject) {
    }

    /**
     * Called when current process starts second time from another Activity Context.
     * Default implementation does nothing.
     */
    open fun onInitSecondProcess(context: Context) {
    }

    /**
     * Prepare `MediationSettings2` before use.
     */
    @WorkerThread
    open fun prepareSettings(info: MediationSettings2) {
    }

    /**
     * Create and setup new banner ad.
     * @param info with settings accessor and methods to start loading.
     * @return new instance of `BannerMediationAd`.
     */
    @WorkerThread
    @Throws(JSONException::class)
    open fun initBanner(info: MediationSettings2): BannerMediationAd? {
        throw NotImplementedError()
    }

    /**
     * Create and setup new banner ad.
     * @param info with settings accessor and methods to start loading.
     * @param size value set to `AdSize2` class type.
     * @return new instance of `BannerMediationAd`.
     */
    @WorkerThread
    open fun initBanner(info: MediationSettings2, size: AdSize2): BannerMediationAd? {
        throw NotImplementedError()
    }

    /**
     * Create and setup new interstitial ad.
     * @param info with settings accessor and methods to start loading.
     * @return new instance of `BaseMediationAd`.
     */
    @WorkerThread
    @Throws(JSONException::class)
    open fun initInterstitial(info: MediationSettings2): BaseMediationAd? {
        throw NotImplementedError()
    }

    /**
     * Create and setup new rewarded ad.
     * @param info with settings accessor and methods to start loading.
     * @return new instance of `BaseMediationAd`.
     */
    @WorkerThread
    @Throws(JSONException::class)
    open fun initRewarded(info: MediationSettings2): BaseMediationAd? {
        throw NotImplementedError()
    }

    /**
     * Create and setup new App Open ad.
     * @param settings with accessor to key value fields.
     * @param manager link to settings.
     * @return new instance of `MediationAppOpenAd` or null.
     */
    open fun initAppOpenAd(settings: String, manager: AdManager): MediationAppOpenAd? {
        return null
    }

    /**
     * Create and initialize custom bidding network callback handler.
     * @param index position of bidding network.
     * @param info with settings accessor.
     * @param format value set to `AdSize2` class type.
     * @return new instance of `BiddingNetwork` or null.
     */
    @WorkerThread
    @Throws(JSONException::class)
    open fun initBidding(index: Int, info: MediationSettings2, format: AdSize2?): BiddingNetwork? {
        return null
    }

    /**
     * Create bidding banner ad.
     * @param agent ad unit with bidding request
     * @param response JSON object with ad settings.
     * @return instance of `BiddingAd` or null if not implemented
     */
    @WorkerThread
    open fun initBannerBidding(agent: BaseMediationAd, response: JSONObject?): BiddingAd? {
        return null
    }

    /**
     * Create bidding interstitial ad.
     * @param agent ad unit with bidding request
     * @param response JSON object with ad settings.
     * @return instance of `BiddingAd` or null if not implemented
     */
    @WorkerThread
    open fun initInterstitialBidding(agent: BaseMediationAd, response: JSONObject?): BiddingAd? {
        return null
    }

    /**
     * Create bidding rewarded ad.
     * @param agent ad unit with bidding request
     * @param response JSON object with ad settings.
     * @return instance of `BiddingAd` or null if not implemented
     */
    @WorkerThread
    open fun initRewardedBidding(agent: BaseMediationAd, response: JSONObject?): BiddingAd? {
        return null
    }

    /**
     * Reads a static field by reflection, so the receiver is null. Throws if the class or field is
     * missing; a null value gives "".
     */
    fun getConstValue(className: String, constName: String): String {
        val clazz = Class.forName(className)
        return clazz.getDeclaredField(constName)[null]?.toString() ?: ""
    }

    private companion object {
        const val DEFAULT_INIT_DELAY = 500L
        const val RETRY_DELAY_MILLS = 1000L
        const val TIMEOUT_DELAY_MILLS = 15 * 1000L
    }

    fun getMetaData(key: String): String? {
        return MediationConfig.metaDataMap()[key]
    }

    fun getUserID() = MediationConfig.userId()

    fun isDemoAdMode() = MediationConfig.testMode

    @WorkerThread
    fun lockInitializeNetwork(network: String) {
        // Locked names make runInitialization of that network return early until the name is
        // removed.
        MediationConfig.lockedNetworks() += network
    }

    @WorkerThread
    fun unlockInitializeNetwork(network: String) {
        MediationConfig.lockedNetworks() -= network
        MediationConfig.findNetwork(network)?.let { if (it.managers != null) it.initialize() }
    }

    fun log(message: String) {
        val msg = "Internal\t[$net] $message"
        if (MediationConfig.isDebugMode()) {
            Log.d("CAS", msg)
        }
        MediationConfig.logListener?.onLog(msg)
    }

    fun warning(message: String) {
        val msg = "Internal\t[$net] $message"
        Log.w("CAS", msg)
        MediationConfig.logListener?.onLog(msg)
    }
}
