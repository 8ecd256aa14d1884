/*
 * Sends one request to its URL through the bidder, without a listener.
 */
package com.cleversolutions.adapters.mytarget

internal class BidSendTask(
    private val url: String,
    private val bidder: MyTargetBidder
) : Runnable {

    override fun run() {
        bidder.sendRequest(url, null)
    }
}
