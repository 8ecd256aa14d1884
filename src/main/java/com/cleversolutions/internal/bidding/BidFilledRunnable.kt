/*
 * Queued task that passes one bidding network to the controller reached through the request task's
 * manager.
 */
package com.cleversolutions.internal.bidding

import com.cleversolutions.ads.bidding.BiddingNetwork

internal class BidFilledRunnable(
    private val task: BidRequestTask,
    private val bidding: BiddingNetwork
) : Runnable {

    override fun run() = task.manager.controller.addAgent(bidding)

}
