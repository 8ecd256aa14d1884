/*
 * Bid failure details; the internal message-only constructor sets code 0 and null data.
 */
package com.cleversolutions.ads.bidding

import org.json.JSONObject

public class BidError(
    public val code: Int,
    public var message: String,
    public val data: JSONObject?
) {
    internal constructor(message: String)
            : this(0, message, null)
}
