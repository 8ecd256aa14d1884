package com.cleversolutions.ads.bidding

import org.json.JSONObject

/**
 * Callback object for bid requests
 */
public interface BidListener {
    /**
     * Called when a bid response is received.
     */
    public fun onBidReceived(response: JSONObject)

    /**
     * Called when the bid request fails.
     */
    public fun onBidFailed(error: BidError)
}
