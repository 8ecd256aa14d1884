/*
 * Walks the manager's bid items one at a time and sends a bid request to each eligible one,
 * raising a shared floor as bids arrive. run exits after starting one request, or after starting a
 * network's initialization, and is posted again by onBidSuccess, onBidFailed or onNetworkReady to
 * pick up at the saved index. The timer tracks the item in flight, so only the tracked item's
 * answer resumes the walk. When the index passes the end, the manager is told through
 * onBidRequestDone, which reads isFilledFlag.
 */
package com.cleversolutions.internal.bidding

import androidx.annotation.WorkerThread
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.MediationNetwork
import com.cleversolutions.ads.mediation.InitManager
import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.ContextService
import com.cleversolutions.internal.mediation.MediationConfig
import com.cleversolutions.internal.mediation.UnitTimer
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.math.RoundingMode

internal class BidRequestTask(
    val manager: BiddingManager,
    initialFloor: Double
) : Runnable, InitManager {

    var floor: Double = initialFloor; private set
    /**
     * Building the BigDecimal from the string keeps decimal digits exact before truncating, e.g.
     * 1.239 becomes "1.23" and 1.23 stays "1.23".
     */
    private var floorStr: String = BigDecimal(initialFloor.toString()).setScale(2, RoundingMode.DOWN).toPlainString()
    private var index = 0
    private var isFilled = false
    val isFilledFlag get() = isFilled

    private val timeout = UnitTimer()
    /**
     * Runs later on the IO scheduler, after run has already advanced index, so index - 1 is the
     * item that was just started.
     */
    private val floorAction: () -> Unit = {
        val requestIndex = index - 1
        if (requestIndex > -1 && requestIndex < manager.bidItems.size) {
            val item = manager.bidItems[requestIndex]
            try {
                item.prepare(ContextService.context, if (MediationConfig.testMode) 1 else 0, manager.controller.settings, floorStr)
            } catch (ex: Throwable) {
                // 6 * 60000L is 360000, passed to handleError with the error.
                item.handleError(BidError(ex.toString()), null, 6 * 60000L)
            }
        } else {
            manager.log("Internal error on try request wrong index $requestIndex but pool size ${manager.bidItems.size}")
        }
    }

    @WorkerThread
    override fun run() {
        while (index < manager.bidItems.size) {
            timeout.cancel()
            // When the scheduler refuses the dispatch, the walk stops without calling
            // onBidRequestDone, keeping the current index.
            if (!TaskScheduler.dispatchBackground(this)) {
                manager.log("Request was postponed.", true)
                return
            }
            var item: BiddingNetwork? = null
            try {
                // index is advanced before the checks, so every skip or continue moves on to the
                // next item.
                item = manager.bidItems[index++]
                if (item.isBidReady()) {
                    manager.logBidDetail("Bid already filled", item.networkName, true)
                    // An item already holding a bid still raises the floor and marks the task
                    // filled, without a new request.
                    updateFloor(item.bidPrice)
                    isFilled = true
                    continue
                } else if (!item.isReady) {
                    manager.logBidDetail("The delay before request has not yet passed.", item.networkName, true)
                    continue
                } else if (index > 1 && item.storedPrice > 0.0 && item.storedPrice * 1.2 < floor) {
                    manager.logBidDetail("Skipped with floor: $floor", item.networkName, true)
                    continue
                }
                // An item whose network is not found is passed over with no log.
                val network = MediationConfig.findNetwork(item.networkName)
                if (network != null) {
                    when (network.state) {
                        0 -> {
                            manager.logBidDetail("Begin request", item.networkName, true)
                            // The listener is held weakly, so the item does not keep this task
                            // alive.
                            item.setListener(WeakReference(this))
                            timeout.setUnit(item)
                            // The item is given to the controller before its bid result arrives.
                            notifyBidFilled(item)
                            // Bidding items prepare on the IO scheduler with no timer; the others
                            // start the timer and prepare right here on this thread.
                            if (item.isBidding) {
                                TaskScheduler.postIo(LambdaRunnable(floorAction))
                            } else {
                                timeout.schedule()
                                item.prepare(ContextService.context, if (MediationConfig.testMode) 1 else 0, manager.controller.settings, floorStr)
                            }
                            return
                        }
                        1, 4 -> {
                            // Stepping index back makes the same item the next one tried once
                            // onNetworkReady posts this task again.
                            index--
                            network.subscribeOnInit(this)
                            network.initialize()
                            return
                        }
                        else -> manager.logBidDetail("Skipped. Not initialized: ${network.errorMessage}", item.networkName, true)
                    }
                }
            } catch (ex: Throwable) {
                // A failure with a known item ends this run after reporting the error; a failure
                // before an item was read just continues the loop.
                if (item != null) {
                    item.handleError(BidError(ex.toString()), null, 6 * 60000L)
                    return
                }
            }
        }
        manager.onBidRequestDone(this)
    }

    @WorkerThread
    override fun onNetworkReady(network: MediationNetwork) {
        // Reposting resumes the walk at the stepped-back index, retrying the item whose network
        // was initializing.
        TaskScheduler.postWorker(this)
    }

    fun notifyBidFilled(bidding: BiddingNetwork) {
        TaskScheduler.postWorker(BidFilledRunnable(this, bidding))
    }

    fun onBidSuccess(bidding: BiddingNetwork) {
        isFilled = true
        val price = bidding.bidPrice
        updateFloor(price)
        // Only an answer from the tracked item restarts the walk; a late answer still raises the
        // floor and reaches the controller.
        val logText = if (timeout.isTrackingUnit(bidding)) {
            timeout.cancel()
            TaskScheduler.postWorker(this)
            "Bid success in ${bidding.elapsedTime} millis: $price"
        } else {
            "Bid success after timeout: $price"
        }
        if (bidding.netName == bidding.networkName)
            manager.logBidDetail(logText, bidding.networkName, false)
        else manager.logBidDetail("$logText from ${bidding.netName}", bidding.networkName, false)
        if (DeviceInfo.isDebugEnabled) {
            bidding.bidResult?.json?.let {
                if (it.length() != 0) manager.logBidDetail(it.toString(), bidding.networkName, true)
            }
        }
        notifyBidFilled(bidding)
    }

    fun onBidFailed(bidding: BiddingNetwork, error: BidError) {
        manager.logBidDetail("Bid failed: ${error.message} Code:${error.code}", bidding.networkName, true)
        if (DeviceInfo.isDebugEnabled) error.data?.let { manager.logBidDetail(it.toString(), bidding.networkName, true) }
        notifyBidFilled(bidding)
        // Like onBidSuccess, only a failure from the tracked item cancels the timer and resumes
        // the walk.
        if (timeout.isTrackingUnit(bidding)) {
            timeout.cancel()
            TaskScheduler.postWorker(this)
        }
    }

    /**
     * The floor only rises, and floorStr is recomputed only when it does.
     */
    private fun updateFloor(price: Double) {
        if (floor < price) {
            floor = price
            floorStr = BigDecimal(price.toString()).setScale(2, RoundingMode.DOWN).toPlainString()
        }
    }

}
