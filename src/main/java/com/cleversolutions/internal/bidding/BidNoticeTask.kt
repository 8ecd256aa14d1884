/*
 * Sends win or loss notices to bidding networks. In a win run the winner gets a clearing price
 * through requestBid, and either listener callback posts ManagerTaskRunnable so the manager
 * continues in onWinNoticeDone. Every other run notifies each other ready network of a loss, then
 * frees the manager's notice slot through onNoticeTaskDone.
 */
package com.cleversolutions.internal.bidding

import androidx.annotation.BinderThread
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BidListener
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.basement.TaskScheduler
import org.json.JSONObject

internal class BidNoticeTask(
    val manager: BiddingManager,
    private val bid: BiddingNetwork?,
    private val isWin: Boolean,
    private var price: Double,
    private val code: Int
) : Runnable, BidListener {

    @BinderThread
    override fun run() {
        if (price < 0.0) price = 0.0
        bid?.apply {
            if (isWin) {
                for (item in manager.bidItems) {
                    // The clearing price only rises, to the highest other bid below the winner's
                    // bid; e.g. winner 2.0, others 1.5 and 2.5, given price 1.0 gives 1.5.
                    if (item !== this && price < item.bidPrice && item.bidPrice < bidPrice) {
                        price = item.bidPrice
                    }
                }
                // With no usable price, 80% of the winner's bid is used, e.g. 2.0 gives 1.6.
                if (price < 0.00001) price = bidPrice * 0.8
                manager.logBidDetail("Send Win notice, clearing price: $price", networkName, true)
                requestBid(price, this@BidNoticeTask)
                // Returning here skips the loss notices and onNoticeTaskDone, so the notice slot
                // stays taken until onWinNoticeDone runs.
                return
            } else price = bidPrice
        }
        // A loss run with a bid reports that bid's price; with no bid, the given price. Each
        // failure is caught per item so the rest are still notified.
        for (item in manager.bidItems) {
            try {
                if (item !== bid && item.isBidReady()) {
                    manager.logBidDetail("Send Loss notice, clearing price: $price", item.networkName, true)
                    item.notifyLoss(code, price)
                }
            } catch (ex: Throwable) {
                manager.logWarning("Send Loss notice failed: $ex", item.networkName)
            }
        }
        manager.onNoticeTaskDone(this)
    }

    @BinderThread
    override fun onBidReceived(response: JSONObject) {
        TaskScheduler.postWorker(ManagerTaskRunnable(this))
    }

    @BinderThread
    override fun onBidFailed(error: BidError) {
        onBidReceived(JSONObject())
    }
}
