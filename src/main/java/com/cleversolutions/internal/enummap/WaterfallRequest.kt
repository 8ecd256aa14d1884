/*
 * Runs one ad waterfall pass. It walks the netData entries in order and creates an agent in the
 * matching slot of agents, then asks that agent to load. The loop stops when a load is in flight,
 * when a price falls below floor, or when the list ends. While a load is in flight the loop
 * pauses: onUnitReady advances index and re-enters run, onUnitClosed ends the pass, and
 * onNetworkReady resumes at the same index once an SDK initializes. Each finished pass either
 * lowers currentLevel and returns control to the controller, or asks the controller to resolve
 * bidding once minLevel is reached.
 */
package com.cleversolutions.internal.enummap

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.Log
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.InitManager
import com.cleversolutions.ads.mediation.MediationNetwork
import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.FailedAgent
import com.cleversolutions.internal.mediation.MediationAdController
import com.cleversolutions.internal.mediation.BannerManager
import com.cleversolutions.internal.mediation.MediationConfig
import com.cleversolutions.internal.mediation.MediationEventListener
import com.cleversolutions.internal.mediation.MediationHost
import com.cleversolutions.internal.mediation.MediationInfoData
import com.cleversolutions.internal.mediation.UnitTimer

internal class WaterfallRequest(
    val type: AdType,
    private val controller: MediationAdController,
    val netData: List<MediationInfoData>,
    startLevel: Int,
    // Lowest accessible level of waterfall ads
    private val minLevel: Int
) : Runnable, InitManager, MediationHost, MediationEventListener, AdaptiveHost {

    /**
     * run skips entries whose lvl is below this, and finishRequest lowers it by one while it stays
     * above minLevel. With startLevel 3 and minLevel 1, finishing at 3 drops it to 2, finishing at
     * 2 drops it to 1, and finishing at 1 calls resolveBidding instead.
     */
    private var currentLevel = startLevel
    /**
     * Holds one slot per netData entry at the same index. A slot stays null until run or
     * tryFreeAgent creates its agent, and it may hold a FailedAgent, which run resolves again.
     */
    private val agents = arrayOfNulls<BaseMediationAd>(netData.size)
    /**
     * Minimum price: run stops the whole pass at the first agent whose getPrice is below it. The
     * default -5.0 equals the value findPriceBelow returns when nothing qualifies.
     */
    var floor = -5.0
    /**
     * At most one agent per network name may be loading at a time. loadAgent registers it here,
     * and removeAgentFromMap releases the entry only for that same agent.
     */
    private val agentsByNet = LinkedHashMap<String, BaseMediationAd>()
    /**
     * Position of the next slot to process. It starts at agents.size, so a run before start goes
     * straight to finishRequest, and start resets it to 0.
     */
    private var index = agents.size

    /**
     * Tracks the single agent whose load is pending, so that callbacks from other agents don't
     * advance the pass.
     */
    private val unitTimer = UnitTimer()

    override val context: Context?
        get() = controller.contextRef.get()

    /**
     * True only when the controller is a BannerManager whose size is adaptive.
     */
    override val isAdaptive: Boolean
        get() = (controller as? BannerManager)?.size?.isAdaptive == true

    /**
     * Finds where data sits in the settings providers list and reads that position from the
     * per-type eCPM list. For example, data at provider index 2 with three banner values returns
     * bEcpm[2]. Other ad types, an empty list, or an index that is missing or out of range give
     * -1.0.
     */
    @WorkerThread
    private fun calcEcpm(data: MediationInfoData): Double {
        val adsSettings = controller.adManager.settingsData
        val stats = when (type) {
            AdType.Banner -> adsSettings.bEcpm
            AdType.Interstitial -> adsSettings.iEcpm
            AdType.Rewarded -> adsSettings.rEcpm
            else -> return -1.0
        }
        if (stats.isNotEmpty()) {
            val index = adsSettings.providers.indexOf(data)
            if (index > -1 && index < stats.size) {
                return stats[index].toDouble()
            }
        }
        return -1.0
    }

    private fun formatLog(message: String): String {
        return "${controller.adTypeName} Waterfall | $message"
    }

    override fun log(message: String) {
        Log.w("CAS", formatLog(message))
    }

    override fun log(message: String, onlyDebug: Boolean) {
        // Outside debug mode only non-verbose messages reach the log sink
        if (MediationConfig.isDebugMode()) {
            val fullMessage = formatLog(message)
            if (onlyDebug) {
                Log.v("CAS", fullMessage)
            } else {
                Log.d("CAS", fullMessage)
                MediationConfig.logListener?.onLog(fullMessage)
            }
        } else if (!onlyDebug) {
            MediationConfig.logListener?.onLog(formatLog(message))
        }
    }

    /**
     * Only the agent the timer tracks moves the pass on: its timer is cancelled, index steps past
     * its slot, and run continues with the next one.
     */
    override fun onUnitReady(agent: BaseMediationAd) {
        removeAgentFromMap(agent)
        if (unitTimer.isTrackingUnit(agent)) {
            unitTimer.cancel()
            index++
            run()
        }
    }

    /**
     * The pass ends only while it is active and has already reached this agent's slot. A close
     * from a slot ahead of index only releases its network entry and timer.
     */
    override fun onUnitClosed(agent: BaseMediationAd) {
        removeAgentFromMap(agent)
        if (unitTimer.isTrackingUnit(agent)) {
            unitTimer.cancel()
        }
        if (index < agents.size && index >= agent.instanceNumber) {
            index = agents.size // disable any next call of run()
            // Check and call level resolving
            finishRequest()
        }
    }

    /**
     * Returns the agent to the controller and, for states 7 or 8, asks the controller for another
     * ad request. loadAgent also calls this right after starting a load.
     */
    override fun onUnitError(agent: BaseMediationAd) {
        controller.addAgent(agent)
        if (agent.state == 7 || agent.state == 8) {
            controller.requestAd()
        }
    }

    /**
     * run resumes at the unchanged index, so the slot that waited for this SDK is resolved again.
     */
    override fun onNetworkReady(network: MediationNetwork) {
        // create and load all ads with initialized sdk
        run()
    }

    /**
     * Rebuilds the agent in the slot given by its instanceNumber, replacing whatever that slot
     * held. An out-of-range number or a missing adapter only logs.
     */
    fun tryFreeAgent(agent: BaseMediationAd) {
        val index = agent.instanceNumber
        if (index < 0 || index >= netData.size) {
            log("Try Free agent with invalid index: $index")
            return
        }
        val data = netData[index]
        val network = MediationConfig.findNetwork(data.net)
        if (network == null) {
            log("Try Free agent but Network Adapter not found.")
        } else {
            createAgent(index, network, data)
        }
    }

    /**
     * Entries are keyed by network name, so an entry registered by another agent of the same
     * network is left in place.
     */
    @WorkerThread
    private fun removeAgentFromMap(agent: BaseMediationAd) {
        if (agentsByNet.isNotEmpty()) {
            val key = netData[agent.instanceNumber].net
            if (agentsByNet[key] == agent) {
                agentsByNet.remove(key)
            }
        }
    }

    /**
     * Returns true when the loop must pause: the agent is already in state 1, is ready by isReady2
     * (after reset), or has just started a load under unitTimer. It returns false, so run moves
     * on, when isReady is false, when the agent still has a content listener, or when another
     * agent of its network is loading.
     */
    @WorkerThread
    private fun loadAgent(agent: BaseMediationAd): Boolean {
        if (agent.state == 1) {
            return true
        }
        try {
            if (agent.isReady) {
                // States 2 and 3 are cleared to 0 with no error before reuse; only state 2 also
                // releases the network entry.
                if (agent.state == 2) {
                    agent.state = 0
                    agent.setLastError("")
                    removeAgentFromMap(agent)
                } else if (agent.state == 3) {
                    agent.state = 0
                    agent.setLastError("")
                }
                if (agent.getContentListener() != null) {
                    agent.setLastError("Agent still visible")
                    onUnitError(agent)
                } else {
                    if (agent.isReady2()) {
                        agent.reset()
                        return true
                    }
                    // Preventing multiple loads at the same time
                    val netName = netData[agent.instanceNumber].net
                    val other = agentsByNet[netName]
                    if (other == null || other == agent) { // current request agent is free
                        agent.logMessage("Begin request", true)
                        agentsByNet[netName] = agent
                        // The timer makes this agent the one whose onUnitReady resumes the pass.
                        unitTimer.setUnit(agent)
                        unitTimer.schedule()
                        onUnitError(agent)
                        return true
                    } else {
                        agent.setLastError("Another is already processed")
                        onUnitError(agent)
                    }
                }
                return false
            }
        } catch (t: Throwable) {
            // Any failure discards the agent: it is scheduled to retry after 120000 ms, disposed,
            // released from its network entry and returned to the controller. The false result
            // lets run try the next slot.
            Log.e("CAS", "Catch ${type.name}\t[${agent.getIdentifier()}] request error: :${t.javaClass.name}", t)
            agent.setLastError(t.toString())
            agent.scheduleRetry(120000L, 3)
            agent.disposeSafely()
            removeAgentFromMap(agent)
            onUnitError(agent)
        }
        return false
    }

    /**
     * Returns the first price, in slot order, that is below containedPrice. It uses the agent's
     * price, or calcEcpm for an empty slot, and state 3 agents count as containedPrice + 1 so they
     * never match. With containedPrice 2.0 and prices 3.0, 1.5, 1.0 it returns 1.5; if none is
     * lower it returns -5.0.
     */
    fun findPriceBelow(containedPrice: Double): Double {
        for (i in agents.indices) {
            val price = agents[i]?.let {
                if (it.state == 3) 1 + containedPrice
                else it.getPrice()
            } ?: calcEcpm(netData[i])

            if (price < containedPrice) return price
        }
        return -5.0
    }

    /**
     * Returns the first agent in slot order that passes isReady2. While TaskScheduler reports
     * stopped, isEnabled is not required.
     */
    fun findReadyAgent(): BaseMediationAd? {
        val allowWithoutNetwork = TaskScheduler.isStopped()
        for (unit in agents) {
            if (unit != null && unit.isReady2()) {
                if (allowWithoutNetwork || unit.isEnabled) return unit
                unit.logInfo("Ready but show are not allowed without network connection")
            }
        }
        return null
    }

    /**
     * Fills agents[i] and reports whether the slot now holds an agent. An
     * ActivityNotFoundException leaves the slot null and returns false, so a later pass tries
     * again. Any other failure, including a null from the network, stores a FailedAgent with code
     * 6; that agent is still initialized and added to the controller, so the call returns true.
     */
    @WorkerThread
    private fun createAgent(i: Int, network: MediationNetwork, data: MediationInfoData): Boolean {
        var agent: BaseMediationAd? = null
        try {
            val created = when (type) {
                AdType.Banner -> createBanner(network, data)
                AdType.Interstitial -> network.initInterstitial(data)
                AdType.Rewarded -> network.initRewarded(data)
                else -> throw NotImplementedError()
            } ?: throw NotImplementedError()
            created.instanceNumber = i
            created.setLoadListener(this)
            created.logMessage("Agent created", true)
            agent = created
        } catch (e: ActivityNotFoundException) {
            log("${data.net} Init Agent delayed: $e", false)
        } catch (t: Throwable) {
            log("${data.net} Init agent failed: $t", false)
            agent = FailedAgent(i, 6, t.localizedMessage)
        }
        agents[i] = agent
        if (agent != null) {
            agent.initialize(type, this, calcEcpm(data), data)
            controller.addAgent(agent)
            return true
        } else {
            return false
        }
    }

    /**
     * The cast throws for a non-banner controller, and createAgent records that as a FailedAgent.
     * A null from either initBanner overload becomes NotImplementedError, and the controller's
     * size is stored on the agent.
     */
    @WorkerThread
    private fun createBanner(network: MediationNetwork, data: MediationInfoData): BannerMediationAd {
        controller as BannerManager
        val agent = try {
            network.initBanner(data, controller.size)
        } catch (e: NotImplementedError) {
            // Fallback when the sized overload is not implemented
            network.initBanner(data)
        } ?: throw NotImplementedError()
        agent.sizeProvider = controller.size
        agent.hasValidSize()
        return agent
    }

    /**
     * Called when the waterfall pass is finished
     */
    @WorkerThread
    private fun finishRequest() {
        // Lower levels open one at a time: the controller hears about an already ready agent
        // before startLoadRequest. Once minLevel is reached, bidding is resolved instead.
        logWaterfall()
        if (hasNextLevel()) {
            currentLevel--
            if (findReadyAgent() != null) {
                controller.onAdLoaded()
            }
            controller.startLoadRequest()
        } else {
            controller.resolveBidding()
        }
    }

    fun hasNextLevel(): Boolean {
        return currentLevel > minLevel
    }

    /**
     * Activates the pass; the loop itself runs on a worker thread through TaskScheduler.
     */
    fun start() {
        index = 0
        log("Start request with floor: $floor", false)
        TaskScheduler.postWorker(this)
    }

    @WorkerThread
    override fun run() {
        // If the scheduler doesn't let this run now, nothing advances and index keeps its value
        // for the next call.
        if (!TaskScheduler.dispatchBackground(this)) {
            log("Request was postponed.", true)
            return
        }
        while (index < agents.size) {
            val data = netData[index] // Get currently next networks data
            // Skip data below the current level
            if (data.lvl < currentLevel) {
                index++ // Skip to next index ad unit
                continue
            }
            // Check already created ad agent by index
            var agent: BaseMediationAd? = agents[index]
            // FailedAgent slots go through resolveAgent again, so a network that has since become
            // available gets a fresh agent.
            if (agent == null || agent is FailedAgent) {
                when (resolveAgent(agent, data)) {
                    -1 -> return
                    0 -> {
                        index++
                        continue
                    }
                    // After a result of 1, createAgent has filled the slot; the elvis only guards
                    // against it still being null.
                    1 -> agent = agents[index] ?: continue
                }
            }
            // A price below floor stops the whole pass rather than skipping this slot, so the
            // entries after it are not tried.
            if (agent!!.getPrice() < floor) {
                log("Skipped with floor $floor", true)
                break
            }
            // A true result leaves index on this slot; the pass resumes from onUnitReady,
            // onUnitClosed or a later run.
            if (loadAgent(agent)) return
            index++
        }
        finishRequest()
    }

    /**
     * Return -1: to stop
     * Return 0: to skip
     * Return 1: to load
     */
    @WorkerThread
    private fun resolveAgent(agent: BaseMediationAd?, data: MediationInfoData): Int {
        // A missing adapter puts a code 5 FailedAgent in an empty slot, or tags an existing one,
        // and the slot is skipped. Network state 0 creates the agent and skips the slot if
        // creation fails. States 1 and 4 subscribe this request to the network's init and stop the
        // loop, and state 4 also starts initialization. Any other state skips the slot.
        val network = MediationConfig.findNetwork(data.net)
        if (network == null) {
            if (agent == null) {
                val failed = FailedAgent(index, 5, "Adapter not found")
                failed.initialize(type, this, -1.0, data)
                agents[index] = failed
            } else {
                agent.setLastError("SDK not found")
            }
            return 0
        }

        when (network.state) {
            0 -> if (createAgent(index, network, data)) return 1
            1 -> {
                network.subscribeOnInit(this)
                return -1
            }
            4 -> {
                network.subscribeOnInit(this)
                network.initialize()
                return -1
            }
        }
        return 0
    }

    /**
     * Prints one character per slot, in debug mode only: '.' empty, '+' state 0 and ready, '*'
     * state 0 and not ready, '~' state 1, 'T' state 2, '-' state 3. Three empty slots followed by
     * a ready one print '...+'.
     */
    private fun logWaterfall() {
        if (!MediationConfig.isDebugMode()) return
        val info = StringBuilder("${controller.adTypeName} Waterfall:")
        for (unit in agents) {
            info.append(
                when {
                    unit == null -> '.'
                    else -> when (unit.state) {
                        0 -> if (unit.isReady2()) '+' else '*'
                        1 -> '~'
                        2 -> 'T'
                        3 -> '-'
                        4, 6 -> '_'
                        7, 8 -> '>'
                        else -> '?'
                    }
                }
            )
        }
        Log.v("CAS", info.toString())
    }
}
