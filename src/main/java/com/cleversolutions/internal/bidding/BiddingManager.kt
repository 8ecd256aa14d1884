/*
 * Runs bidding for one ad type over a shared list of bid items. startBidRequests launches one
 * BidRequestTask; when it finishes, the top sorted item becomes currentBid and the controller
 * starts its waterfall. The waterfall result triggers a win or loss notice, at most one in flight
 * at a time. After a win notice, the winner's ad content is loaded, and load results re-sort the
 * items and pick the next currentBid. bidRequest and bidNotice act as single slots, and callbacks
 * from tasks that no longer fill a slot are only logged.
 */
package com.cleversolutions.internal.bidding

import android.util.Log
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.mediation.MediationAdController
import com.cleversolutions.internal.mediation.MediationConfig
import com.cleversolutions.internal.mediation.MediationEventListener
import com.cleversolutions.internal.mediation.MediationHost
import com.cleversolutions.internal.mediation.UnitTimer

internal class BiddingManager(
    val type: AdType,
    val controller: MediationAdController,
    val bidItems: MutableList<BiddingNetwork>
) : Comparator<BiddingNetwork>, MediationHost, MediationEventListener {

    private var bidRequest: BidRequestTask? = null
    private var bidNotice: BidNoticeTask? = null
    var currentBid: BiddingNetwork? = null
        private set

    /**
     * With no current bid this yields -4.0, below any real price.
     */
    val currentBidPrice: Double
        get() = currentBid?.bidPrice ?: -4.0

    /**
     * Hands out the current bid's agent at most once, clearing both currentBid and the bid's
     * agent.
     */
    fun takeReadyAgent(): BaseMediationAd? {
        val bid = currentBid ?: return null
        val unit = bid.agent ?: return null
        // If the scheduler is running and the unit is not enabled, the bid is kept and null is
        // returned.
        return if (TaskScheduler.isStopped() || unit.isEnabled) {
            currentBid = null
            bid.resetBid(); bid.agent = null
            unit
        } else {
            unit.logInfo("Ready but show are not allowed without network connection")
            null
        }
    }

    /**
     * Tracks the ad content load started in loadBidContent and is cancelled on each load result.
     */
    private val timeout = UnitTimer()

    override val context
        get() = controller.contextRef.get()

    //region Task bidding
    override fun log(message: String) {
        Log.w("CAS", formatLog(message, null))
    }

    /**
     * Items that are bid-ready with state 0 sort first; within a group, higher stored price first,
     * e.g. ready 1.0 comes before unready 3.0, and ready 2.0 comes before ready 1.0.
     */
    override fun compare(o1: BiddingNetwork, o2: BiddingNetwork): Int {
        val validLeft = o1.isBidReady() && o1.state == 0
        val validRight = o2.isBidReady() && o2.state == 0
        return when {
            validLeft == validRight -> (o2.storedPrice) compareTo (o1.storedPrice)
            validLeft -> -1
            validRight -> 1
            else -> 0
        }
    }

    @WorkerThread
    override fun onUnitReady(agent: BaseMediationAd) {
        timeout.cancel()
        // For state 2, the current bid is marked failed and handed back, and its listener is moved
        // to the agent; otherwise the bid is given a retry delay and handed back.
        if (agent.state == 2) {
            currentBid?.apply {
                markFailed()
                controller.addAgent(this)
            }
            agent.setLoadListener(currentBid)
        } else {
            agent.setLoadListener(null)
            currentBid?.apply {
                scheduleRetry(6 * 60000L, 3)
                controller.addAgent(this)
            }
        }
        bidItems.sortWith(this)
        // bidItems[0] assumes the list is not empty.
        currentBid = if (bidItems[0].isBidReady()) bidItems[0] else null
        controller.resumeRequest()
    }

    override fun onUnitError(agent: BaseMediationAd) {
        // Skip
    }

    @WorkerThread
    override fun onUnitClosed(agent: BaseMediationAd) {
        timeout.cancel()
        sendLosesOtherBid()
        controller.resumeAdLoaded()
    }

    override fun log(message: String, onlyDebug: Boolean) {
        logBidDetail(message, null, onlyDebug)
    }
    //endregion

    @WorkerThread
    fun startBidRequests(floor: Double) {
        // Only one request task runs at a time; a second call is logged and ignored.
        if (bidRequest != null) {
            log("Start new Bidding Requests but previously are not complete")
        } else {
            log("Start request with floor: $floor", false)
            bidRequest = BidRequestTask(this, floor).also {
                TaskScheduler.postWorker(it)
            }
        }
    }

    @WorkerThread
    fun onBidRequestDone(task: BidRequestTask) {
        // Identity check ignores a finished task that no longer fills the slot.
        if (task === bidRequest) {
            bidRequest = null
            if (task.isFilledFlag) {
                bidItems.sortWith(this)
                // The winner is handed to the controller and also kept as currentBid.
                controller.addAgent(bidItems[0])
                currentBid = bidItems[0]
            } else currentBid = null
            controller.startWaterfall()
        } else log("Bidding request done Task mismatch")
    }

    @WorkerThread
    private fun loadBidContent(bidding: BiddingNetwork) {
        try {
            // A missing agent that cannot be created throws here, so it ends up in the catch path
            // below.
            val unit = bidding.agent ?: bidding.createAgent() ?: throw NotImplementedError()
            bidding.bindAgent(unit, this)
            unit.setLoadListener(this)
            // Content that is already loaded skips the timer and goes straight to the finished
            // path.
            if (unit.isReady2()) {
                logBidDetail("Ad content already loaded", bidding.networkName, true)
                // Content is ready, continue as loaded
                onUnitClosed(unit)
            } else {
                logBidDetail("Begin load Ad content", bidding.networkName, true)
                timeout.setUnit(unit)
                timeout.schedule()
            }
        } catch (ex: Throwable) {
            // On failure the bid gets a retry delay and is handed back, and the next ready item
            // becomes currentBid.
            logWarning("Load content failed: $ex", bidding.networkName)
            timeout.cancel()
            bidding.scheduleRetry(6 * 60000L, 3)
            controller.addAgent(bidding)
            bidItems.sortWith(this)
            currentBid = if (bidItems[0].isBidReady()) bidItems[0] else null
            controller.resumeRequest()
        }
    }

    @WorkerThread
    fun sendWinWaterfall(price: Double) {
        if (bidNotice != null) {
            log("Bidding Wins Waterfall called but previously task not completed")
        } else {
            // The win notice targets currentBid; if it is null, the task sends only loss notices
            // with the given price.
            BidNoticeTask(this, currentBid, true, price, 102).also {
                bidNotice = it
                TaskScheduler.postIo(it)
            }
        }
    }

    private fun sendLosesOtherBid() {
        if (bidNotice != null) {
            log("Send Loses Other bid called but previously task not completed")
        } else {
            BidNoticeTask(this, currentBid, false, 0.0, 102).also {
                bidNotice = it
                TaskScheduler.postIo(it)
            }
        }
    }

    @WorkerThread
    fun sendLosesWaterfall(price: Double) {
        if (bidNotice != null) {
            log("Bidding Loses Waterfall called but previously task not completed")
        } else {
            // currentBid is cleared first, so every ready item gets a loss notice with the
            // waterfall price.
            currentBid = null
            BidNoticeTask(this, null, false, price, 103).also {
                bidNotice = it
                TaskScheduler.postIo(it)
            }
        }
    }

    @WorkerThread
    fun onWinNoticeDone(task: BidNoticeTask) {
        // Only the task filling the slot frees it and starts loading the winner's content.
        if (task === bidNotice) {
            logBidDetail("Bidding Win notice complete", currentBid?.networkName ?: "", true)
            bidNotice = null
            currentBid?.apply {
                loadBidContent(this)
            }
        } else {
            log("Bidding Win notice done Task mismatch")
        }
    }

    fun onNoticeTaskDone(task: BidNoticeTask) {
        if (task === bidNotice) bidNotice = null
    }

    private fun formatLog(message: String, network: String?): String {
        val prefix = controller.adTypeName
        // e.g. network "A" gives "<prefix> Bidding | [A] message"; a null or empty network drops
        // the bracket.
        return if (network?.isNotEmpty() == true)
            "$prefix Bidding | [$network] $message"
        else
            "$prefix Bidding | $message"
    }

    fun logBidDetail(message: String, network: String?, onlyDebug: Boolean) {
        // In debug mode, onlyDebug messages go only to verbose logcat; others also reach the log
        // listener. Outside debug mode, only non-onlyDebug messages reach the listener.
        if (MediationConfig.isDebugMode()) {
            val logMessage = formatLog(message, network)
            if (onlyDebug) Log.v("CAS", logMessage)
            else {
                Log.d("CAS", logMessage)
                MediationConfig.logListener?.onLog(logMessage)
            }
        } else if (!onlyDebug) {
            MediationConfig.logListener?.onLog(formatLog(message, network))
        }
    }

    fun logWarning(message: String, network: String) {
        Log.w("CAS", formatLog(message, network))
    }


}
