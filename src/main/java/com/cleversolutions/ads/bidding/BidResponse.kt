package com.cleversolutions.ads.bidding

import com.cleversolutions.internal.bidding.DeviceInfo
import org.json.JSONObject

/**
 * One bid from an auction response; json keeps the raw bid object that the URL fields are read
 * from.
 */
public class BidResponse(
    public val json: JSONObject,
    public val seatId: String,
    public val bidId: String,
    public val currency: String,
    public val price: Double,
    public val adm: String
) {
    /**
     * Shared by the win and loss URLs: whichever is built first uses it up, so at most one of them
     * is ever returned.
     */
    private var nurlPending = true

    internal constructor(
        json: JSONObject,
        seatId: String,
        bidId: String,
        currency: String
    ) : this(json, seatId, bidId, currency, json.optDouble("price", 0.0), json.optString("adm"))

    /**
     * Bid ID from response
     */
    public val id: String get() = json.optString("id")

    /**
     * Build billing URL.
     * Returns null if URL is not defined
     */
    public fun buildBillingUrl(bidPrice: Double): String? {
        val url = json.optString("burl")
        // A missing or empty burl gives null. Macros get the given price and reason 0, and this
        // can be built any number of times.
        return url.takeIf { it.isNotEmpty() }
            ?.let { DeviceInfo.replaceAuctionMacros(it, bidPrice, 0, this) }
    }

    /**
     * Build Win Notification URL.
     * Returns null if URL is not defined or already invoked
     */
    public fun buildWinUrl(bidPrice: Double): String? = if (nurlPending) {
        // Cleared even when nurl is absent, so a later loss URL also returns null.
        nurlPending = false
        val url = json.optString("nurl")
        url.takeIf { it.isNotEmpty() }
            ?.let { DeviceInfo.replaceAuctionMacros(it, bidPrice, 0, this) }
    } else null

    /**
     * Build Loss Notification URL.
     * Returns null if URL is not defined or already invoked
     */
    public fun buildLossUrl(reason: Int, bidPrice: Double): String? = if (nurlPending) {
        nurlPending = false
        val url = json.optString("lurl")
        url.takeIf { it.isNotEmpty() }
            ?.let { DeviceInfo.replaceAuctionMacros(it, bidPrice, reason, this) }
    } else null

}
