/*
 * Coordinates loading and showing of one ad type by combining a bidding manager with a waterfall
 * request, both built once from the provider indexes passed to the constructor. Providers that
 * fail verification are dropped; networks whose initBidding returns an object go to bidding, and
 * the rest form the waterfall with its floor range. requestAd either starts a ready waterfall or
 * starts bid requests, and resolveBidding settles the bid against the best ready waterfall ad.
 * Load outcomes reach the manager's load callbacks at most once per request cycle through
 * loadState, and a failed load schedules a retry unless the manager uses manual loading mode.
 * showAd runs its checks in order, then shows the best polled ad, the interstitial fallback or the
 * last-page ad.
 */
package com.cleversolutions.internal.mediation

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdSize as AdSize2
import com.cleversolutions.ads.AdStatus
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.basement.AnalyticsBridge
import com.cleversolutions.basement.ScheduledTask
import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.ContextService
import com.cleversolutions.internal.SessionState
import com.cleversolutions.internal.bidding.BiddingManager
import com.cleversolutions.internal.enummap.WaterfallRequest
import com.cleversolutions.internal.show.FullscreenWrapper
import com.cleversolutions.lastpagead.LastPageAdAgent
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * waterfall and biddingAgent are assigned only in init; state tracks the request phase and
 * loadState records which callback was last sent in the current cycle.
 */
open class MediationAdController(
    type: AdType,
    parent: MediationManager,
    waterfallData: IntArray,
    adSize: AdSize2?
) {
    val adType: AdType = type
    val adManager: MediationManager = parent
    internal val waterfall: WaterfallRequest
    private val biddingAgent: BiddingManager
    /**
     * Pending retry from handleLoadResult; it is cancelled before each new request, each new retry
     * and each successful load, so at most one is pending.
     */
    private var scheduledTask: ScheduledTask? = null
    private var state = WORK
    /**
     * Uses the LOAD_* constants, a separate scale from state even though the numbers overlap.
     */
    private var loadState = LOAD_FALSE

    /**
     * Replaced by showAd whenever it gets a non-null activity; the weak reference does not keep
     * that activity reachable.
     */
    var contextRef = WeakReference<Context>(null)
        private set
    val contextRefInternal get() = contextRef

    val settings get() = adManager.settings

    val manager get() = adManager

    val type get() = adType

    internal val waterfallInternal get() = waterfall


    /**
     * Only interstitials are limited. Example: interval 30, last impression at 100000 ms, now
     * 120000 ms gives 30000 + 100000 > 120000, so true; an interval of 0 or less never limits.
     */
    val isInImpressionInterval: Boolean
        get() {
            if (adType != AdType.Interstitial) return false
            val interval = settings.impressionInterval
            return interval > 0 &&
                    interval * 1000L + SessionState.lastImpressionTime.get() > System.currentTimeMillis()
        }

    init {
        val providers = parent.settingsData.providers
        val biddingList = ArrayList<BiddingNetwork>()
        // Without actual settings data both lists stay empty, so requestAd moves the controller to
        // PENDING.
        if (parent.settingsData.actual) {
            for (providerIndex in waterfallData) {
                // Out-of-range indexes and null providers are skipped, and a network already
                // bidding is not initialized a second time.
                if (providerIndex >= providers.size) continue
                val data = providers[providerIndex] ?: continue
                if (containsNetwork(biddingList, data.net)) continue
                val net = MediationConfig.findNetwork(data.net) ?: continue
                val error = net.getVerifyError()
                if (error.isNotEmpty()) {
                    net.warning("Verification failed: $error")
                    continue
                }
                try {
                    // NotImplementedError marks a network without bidding and is only logged in
                    // debug mode; any other error is logged, and the network is then absent from
                    // the bidding list, so the loop below may still put it in the waterfall.
                    net.initBidding(adType.flag, data, adSize)?.let {
                        biddingList.add(it)
                    }
                } catch (er: NotImplementedError) {
                    logDebug("[${data.net}] Bidding not implemented")
                } catch (e: Throwable) {
                    Log.e("CAS", "${adType.name}\t[${data.net}] ${e.toString()}")
                }
            }
        }
        biddingAgent = BiddingManager(adType, this, biddingList)
        // The BiddingManager itself serves as the comparator for its bid items.
        biddingAgent.bidItems.sortWith(biddingAgent)
        logDebug("Init Bidding ${biddingList.size} networks")
        // Both floors start at 0, so minFloor never exceeds 0 and maxFloor never drops below it.
        // Example: levels 3 and 7 give max 7, min 0.
        var minFloor = 0
        var maxFloor = 0
        val waterfallList = ArrayList<MediationInfoData>()
        if (adManager.settingsData.actual) {
            var lastNetName: String? = null
            waterfallData.forEach { providerIndex ->
                try {
                    if (providerIndex > providers.lastIndex) return@forEach
                    val data = providers[providerIndex] ?: return@forEach
                    val net = MediationConfig.findNetwork(data.net) ?: return@forEach
                    val error = net.getVerifyError()
                    if (error.isNotEmpty()) {
                        net.warning("Verification failed: $error")
                        return@forEach
                    }
                    // Consecutive entries of the same network collapse into the later one, which
                    // keeps the higher level. Example: lvl 5 then lvl 2 leaves the second entry
                    // with lvl 5. PSVTarget and SuperAwesome may repeat.
                    if (lastNetName == data.net &&
                        data.net != "PSVTarget" && data.net != "SuperAwesome") {
                        val lastData = waterfallList.last()
                        logDebug("Skipping a repetition of the same net in a row in a waterfall: ${lastData.identifier}")
                        waterfallList[waterfallList.lastIndex] = data
                        if (lastData.lvl > data.lvl) data.lvl = lastData.lvl
                        return@forEach
                    }
                    // Networks that already bid are left out of the waterfall.
                    if (containsNetwork(biddingList, data.net)) return@forEach
                    maxFloor = max(maxFloor, data.lvl)
                    minFloor = min(minFloor, data.lvl)
                    waterfallList.add(data)
                    lastNetName = data.net
                } catch (e: Throwable) {
                    Log.e("CAS", "Catch :" + e::class.java.name, e)
                }
            }
        }
        waterfall = WaterfallRequest(adType, this, waterfallList, maxFloor, minFloor)
        logDebug("Init Waterfall ${waterfallList.size} networks")
    }

    // Calls every load callback; a failing callback does not stop the others
    private inline fun notifyLoadCallbacks(action: (AdLoadCallback) -> Unit) {
        // The next node is read before the callback runs, and each callback's exception is caught,
        // so every listener is visited.
        var node = adManager.getLoadCallbacks().getHead()
        while (node != null) {
            val next = node.getNext()
            try {
                action(node.getValue())
            } catch (e: Throwable) {
                Log.e("CAS", "Catched SafeEvent", e)
            }
            node = next
        }
    }

    fun addAgent(agent: AdStatus) = adManager.dispatchStatus(agent)

    /**
     * With no last-page ad, failure is reported only from LOAD_FALSE, that is, once per cycle;
     * with one, the cycle counts as loaded instead. A retry after SessionState.retryDelay is then
     * scheduled via a WeakRunnable over a weak reference to this controller.
     */
    open fun handleLoadResult(error: String) {
        if (adManager.lastPageAd == null) {
            if (loadState == LOAD_FALSE) {
                loadState = LOAD_FAILED
                notifyLoadCallbacks { it.onAdLoadFailed(adType, error) }
            }
        } else if (loadState != LOAD_LOADED) {
            loadState = LOAD_LOADED
            notifyLoadCallbacks { it.onAdLoaded(adType) }
        }
        if (settings.impressionState != MANUAL_LOADING_MODE) {
            val weakThis = WeakReference(this)
            scheduledTask?.cancel()
            scheduledTask = TaskScheduler.postDelayedWorker(
                SessionState.retryDelay,
                WeakRunnable(weakThis)
            )
        }
    }

    /**
     * Requests only when the manager is not in manual loading mode.
     */
    open fun requestAdIfNotPending() {
        if (settings.impressionState != MANUAL_LOADING_MODE) requestAd()
    }

    /**
     * Checks the other controller's state: it requests when that controller was PENDING, or
     * whenever loading is automatic.
     */
    open fun onOtherManagerLoaded(previous: MediationAdController) {
        if (previous.state == PENDING ||
            settings.impressionState != MANUAL_LOADING_MODE) {
            requestAd()
        }
    }

    /**
     * After a bid win the state is reset, then startWaterfall sets LOAD_AFTER_BIDDING.
     */
    fun resumeRequest() {
        if (state == BIDDING_WIN) {
            state = WORK
        }
        startWaterfall()
    }

    fun resumeAdLoaded() {
        if (state == BIDDING_WIN) {
            state = WORK
        }
        onAdLoaded()
    }

    fun startWaterfall() {
        // The waterfall floor is taken from the current bid price before the waterfall starts.
        waterfall.floor = biddingAgent.currentBidPrice
        state = LOAD_AFTER_BIDDING
        waterfall.start()
    }

    /**
     * Rejects the request when the manager is disabled; otherwise it resets loadState so the next
     * outcome is reported. From WORK with no networks at all it becomes PENDING and reports No
     * Fill, which schedules a retry; other states ignore the call.
     */
    fun requestAd() {
        scheduledTask?.cancel()
        scheduledTask = null
        if (!adManager.isEnabled(adType)) {
            logWarning("Request was rejected due to a disabled manager.")
            loadState = LOAD_FAILED
            notifyLoadCallbacks {
                it.onAdLoadFailed(adType, "Manager is disabled")
            }
            return
        }
        loadState = LOAD_FALSE
        when (state) {
            WORK -> if (waterfall.netData.isEmpty() && biddingAgent.bidItems.isEmpty()) {
                state = PENDING
                logDebug("The request is pending until the initialization is complete.")
                handleLoadResult("No Fill")
            } else {
                startLoadRequest()
            }
            PENDING -> handleLoadResult("No Fill")
            else -> logWarning("Request Ad called but current state is $state")
        }
    }

    /**
     * In manual mode an impression marks LOAD_IMPRESSED, which getShowError uses to demand a new
     * load. Otherwise it reports a failure when nothing is ready, then requests only if idle.
     */
    fun checkAndLoad() {
        if (settings.impressionState == MANUAL_LOADING_MODE) {
            loadState = LOAD_IMPRESSED
            notifyLoadCallbacks {
                it.onAdLoadFailed(adType, "Impression done. Please use Load Ad again.")
            }
            return
        }
        if (biddingAgent.currentBid?.agent == null && adManager.lastPageAd == null && waterfall.findReadyAgent() == null) {
            loadState = LOAD_FAILED
            notifyLoadCallbacks { it.onAdLoadFailed(adType, "Ads are loading") }
        }
        if (state == WORK) {
            requestAd()
        }
    }

    /**
     * A ready waterfall ad moves straight to LOAD; otherwise bid requests start.
     */
    fun startLoadRequest() {
        if (waterfall.findReadyAgent() != null) {
            state = LOAD
            waterfall.start()
        } else {
            state = BIDDING
            biddingAgent.startBidRequests(waterfall.findReadyAgent()?.getPrice() ?: 0.0)
        }
    }

    /**
     * Cancels any retry and reports loaded once per cycle.
     */
    open fun onAdLoaded() {
        scheduledTask?.cancel()
        scheduledTask = null
        if (loadState != LOAD_LOADED) {
            loadState = LOAD_LOADED
            notifyLoadCallbacks { it.onAdLoaded(adType) }
        }
    }

    /**
     * A negative bid price counts as no bid, and a missing waterfall ad counts as -5.0, so any
     * non-negative bid beats it. Equal prices go to bidding. On a win with a waterfall ad the
     * reported price is the waterfall price plus 10% of the gap: bid 2.0 against 1.0 gives 1.1.
     */
    fun resolveBidding() {
        val biddingPrice = biddingAgent.currentBidPrice
        val waterfallAd = waterfall.findReadyAgent()
        val waterfallPrice = waterfallAd?.getPrice() ?: -5.0
        if (biddingPrice < 0.0 || biddingPrice < waterfallPrice) {
            biddingAgent.sendLosesWaterfall(waterfallPrice)
            state = WORK
            if (waterfallAd != null) {
                logDebug("Bidding Loss with price: $biddingPrice waterfall: $waterfallPrice")
                onAdLoaded()
            } else {
                logDebug("Bidding and Waterfall No Fill")
                handleLoadResult("No Fill")
            }
        } else {
            logDebug("Bidding wins with price $biddingPrice waterfall: $waterfallPrice")
            state = BIDDING_WIN
            if (waterfallPrice < 0.0) {
                biddingAgent.sendWinWaterfall(waterfall.findPriceBelow(biddingPrice))
            } else {
                biddingAgent.sendWinWaterfall(waterfallPrice + (biddingPrice - waterfallPrice) * 0.1)
            }
        }
    }

    /**
     * Bids are considered only in WORK and win when there is no ready waterfall ad or it is
     * cheaper. Example: waterfall 1.5, bid 2.0 returns the bid. Only a returned waterfall ad is
     * passed to tryFreeAgent, and only when asReady is true.
     */
    fun pollBestAd(asReady: Boolean): BaseMediationAd? {
        val ad = waterfall.findReadyAgent()
        if (state == WORK) {
            val biddingAgentPrice = biddingAgent.currentBidPrice
            if (ad == null || ad.getPrice() < biddingAgentPrice) {
                val bid = biddingAgent.takeReadyAgent()
                if (bid != null) return bid
            }
        }
        if (ad != null && asReady) waterfall.tryFreeAgent(ad)
        return ad
    }

    /**
     * AppLovin also counts as present when MAX is in the list.
     */
    private fun containsNetwork(list: ArrayList<BiddingNetwork>, name: String): Boolean =
        list.any { it.networkName == name } ||
                (name == "AppLovin" && containsNetwork(list, "MAX"))

    /**
     * Checks run in order and the first failing one decides the message. A rewarded ad with
     * fallback enabled reports the interstitial's error, checked as ready but without its
     * impression interval.
     */
    fun getShowError(checkReady: Boolean, checkImpressionInterval: Boolean): String? {
        if (!adManager.isEnabled(adType)) {
            return "Manager is disabled!"
        }
        if (adManager.lastPageAd == null &&
            (biddingAgent.currentBid?.agent?.isReady != true) &&
            waterfall.findReadyAgent() == null) {
            if (adType == AdType.Rewarded && settings.isRewardedFallback) {
                val interstitialManager = adManager.getAdByType(AdType.Interstitial)
                if (interstitialManager != null) {
                    val error = interstitialManager.getShowError(true, false)
                    if (error != null) return error
                }
                return "Inter not initialized"
            }
            return "Ad not cached"
        }
        // In manual mode, a completed impression requires a new load before the next show.
        if (checkReady && loadState == LOAD_IMPRESSED &&
            settings.impressionState == MANUAL_LOADING_MODE) {
            return "Before showing, you need to load ads. Else you can use one of the automatic cache mode."
        }
        if (checkImpressionInterval && isInImpressionInterval) {
            return "The interval between impressions Ad has not yet passed."
        }
        return ""
    }

    open val adTypeName: String
        get() = adType.name

    /**
     * A wrapper is created first so that every failure branch can report through the callback.
     * pollBestAd(false) leaves the waterfall agent in place. Fallbacks follow in order:
     * interstitial for rewarded (without its interval check), then the last-page ad; otherwise No
     * Fill resets FullscreenWrapper.
     */
    @WorkerThread
    fun showAd(activity: Activity?, callback: AdCallback?, checkInterval: Boolean) {
        if (activity != null) {
            contextRef = WeakReference(activity)
        }
        val wrapper = FullscreenWrapper(this, callback)
        if (FullscreenWrapper.isShowing) {
            wrapper.notifyShowFailed("Ad already displayed.")
            logShowSkipped("Displayed:${FullscreenWrapper.name}")
        } else if (ContextService.isAppPaused) {
            wrapper.notifyShowFailed("Application paused")
            logShowSkipped("AppPaused")
        } else if (!adManager.isEnabled(adType)) {
            wrapper.notifyShowFailed("Manager is disabled!")
        } else if (checkInterval && isInImpressionInterval) {
            wrapper.notifyShowFailed("The interval between impressions Ad has not yet passed.")
        } else {
            val ad = pollBestAd(false)
            if (ad != null) {
                wrapper.tryShow(ad)
                return
            }
            if (adType == AdType.Rewarded &&
                settings.isRewardedFallback &&
                adManager.isEnabled(AdType.Interstitial)) {
                val interstitialManager = adManager.getAdByType(AdType.Interstitial)
                if (interstitialManager != null) {
                    // Showing fallback Ad
                    interstitialManager.showAd(activity, callback, false)
                    return
                }
            }
            val lastPageAd = adManager.lastPageAd
            if (lastPageAd != null) {
                wrapper.tryShow(LastPageAdAgent(lastPageAd, waterfall))
                return
            }
            logDebug("Show Failed. No Fill")
            wrapper.notifyShowFailed("No Fill")
            FullscreenWrapper.reset()
            logShowSkipped("NoFill$state")
        }
    }

    private fun logShowSkipped(reason: String) {
        // Bit value 2 of collectLvl enables analytics for skipped shows.
        if ((adManager.settingsData.collectLvl and 2) == 2) {
            AnalyticsBridge
                .sendAdFailure(adType.name, "ShowSkipped", reason)
        }
    }

    fun logDebug(message: String) {
        // Prefixed with adTypeName, which subclasses can override.
        val text = "$adTypeName $message"
        if (MediationConfig.isDebugMode()) {
            Log.d("CAS", text)
        }
    }

    fun logWarning(message: String) {
        Log.w("CAS", "$adTypeName $message")
    }

    /**
     * The LOAD_* values apply to loadState and the others to state; MANUAL_LOADING_MODE is only
     * compared with settings.impressionState.
     */
    companion object {
        // Ad request additional status
        private const val LOAD_FALSE = 0
        private const val LOAD_LOADED = 1
        private const val LOAD_FAILED = 2
        private const val LOAD_IMPRESSED = 3

        // Ad request states
        private const val WORK = 0
        private const val LOAD = 1
        private const val BIDDING = 2
        private const val LOAD_AFTER_BIDDING = 3
        private const val BIDDING_WIN = 4
        private const val PENDING = 5

        // Manager mode in which ads are loaded only on request
        private const val MANUAL_LOADING_MODE = 5
    }
}
