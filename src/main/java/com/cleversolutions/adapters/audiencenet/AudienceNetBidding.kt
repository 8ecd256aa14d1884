/*
 * Runs an OpenRTB bid request to Audience Network for one ad type. prepare fetches the bidder
 * token, builds the JSON request around a fresh bidId and an impression block chosen by index,
 * then posts it. onConnection adds the token as a header, parseResponse checks that a bid came
 * back, and handleError appends the response's debug headers to failures. createAgent turns a won
 * bid into a banner, interstitial or rewarded agent that carries bidToken.
 */
package com.cleversolutions.adapters.audiencenet

import android.content.Context
import android.util.Log
import com.cleversolutions.ads.AdSettings as AdsSettings
import com.cleversolutions.ads.AdSize as BannerSize
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.MediationSettings
import com.cleversolutions.internal.mediation.MediationConfig
import com.facebook.ads.BidderTokenProvider
import org.json.JSONObject
import java.net.HttpURLConnection
import java.util.UUID

internal class AudienceNetBidding(
    forAdType: Int,
    data: MediationSettings,
    private val appId: String,
    private val platformId: String,
    private val unitId: String,
    private val bannerSize: BannerSize?
) : BiddingNetwork(forAdType, data, true) {

    override fun createAgent(): BaseMediationAd {
        // Index 1, 2 and 4 give banner, interstitial and rewarded agents; any other index throws
        // NotImplementedError.
        return when (index) {
            1 -> AudienceNetBanner(unitId, bidToken)
            2 -> AudienceNetInterstitial(unitId, bidToken)
            4 -> AudienceNetRewardedAd(unitId, bidToken)
            else -> throw NotImplementedError()
        }
    }

    /**
     * Set in prepare and read again by onConnection for the routing header, so prepare must run
     * before the connection opens.
     */
    private var bidderToken: String? = null

    override fun prepare(
        context: Context, testMode: Int, settings: AdsSettings, priceFloor: String
    ) {
        bidderToken = BidderTokenProvider.getBidderToken(context)
        // Without a token there is nothing to bid with, so the round fails and no request is
        // posted.
        if (bidderToken.isNullOrEmpty()) {
            fail("IDENTITY TOKEN NOT READY YET")
            return
        }

        // The same random id serves as both the request id and the impression id.
        bidId = UUID.randomUUID().toString()
        val imp: String = when (index) {
            1 -> {
                val height = bannerSize?.height ?: run {
                    fail("Banner have no size")
                    return
                }
                when {
                    height >= 250 -> "\"banner\": {\"h\":250,\"w\":-1},"
                    height >= 90 -> "\"banner\": {\"h\":90,\"w\":-1},"
                    height > 49 -> "\"banner\": {\"h\":50,\"w\":-1},"
                    else -> {
                        fail("Not supported banner height $height")
                        return
                    }
                }
            }
            2 -> "\"banner\": {\"h\":0,\"w\":0},\"instl\":1,"
            4 -> "\"video\": {\"h\":0,\"w\":0,\"ext\":{\"videotype\":\"rewarded\"}},"
            8 -> "\"native\": {\"h\":-1,\"w\":-1},"
            else -> {
                fail("Not supported ad format")
                return
            }
        }
        val bundleId = context.packageName
        // Only taggedAudience 1 sets the COPPA flag; every other value sends 0.
        val coppa = if (settings.taggedAudience == 1) 1 else 0

        // Under OpenRTB, tmax asks the exchange to answer within 2000 ms, and test passes testMode
        // through unchanged.
        val request = "{" +
                "\"id\":\"$bidId\"," +
                "\"imp\":[{\"id\":\"$bidId\",$imp\"tagid\":\"$unitId\"}]," +
                "\"app\":{\"bundle\":\"$bundleId\",\"publisher\":{\"id\":\"$appId\"}}," +
                "\"device\":{" +
                "\"ua\":\"$advertisingId\"," +
                "\"ip\":\"${BidUtils.bundleId}\"," +
                "\"dnt\":0,\"lmt\":0,\"ifa\":\"$connectionType\"" +
                "}," +
                "\"regs\":{\"coppa\":$coppa}," +
                "\"user\":{\"buyeruid\":\"$bidderToken\"}," +
                "\"ext\":{\"platformid\":\"$platformId\"}," +
                "\"at\":2,\"tmax\":2000,\"test\":$testMode" +
                "}"
        postBid("https://an.facebook.com/$appId/placementbid.ortb", request)
    }

    override fun parseResponse(responseBody: JSONObject) {
        super.parseResponse(responseBody)
        // If the base parser leaves no bidResult, the response counts as a 204 no-bid error with
        // no connection and a delay of -1; otherwise reset is called.
        if (bidResult == null) {
            handleError(BidError(204, "Loaded empty Bid", responseBody), null, -1L)
        } else {
            reset()
        }
    }

    override fun onConnection(connection: HttpURLConnection) {
        super.onConnection(connection)
        connection.setRequestProperty("X-FB-Pool-Routing-Token", bidderToken)
    }

    override fun handleError(error: BidError, connection: HttpURLConnection?, delay: Long) {
        // Only applies when a connection exists. Its x-fb-debug header is logged in debug mode,
        // and the error message gets the x-fb-an-errors header and the request id appended before
        // the base handling runs.
        connection?.also {
            val debugMessage = "x-fb-debug: ${it.getHeaderField("x-fb-debug")}"
            if (MediationConfig.isDebugMode()) {
                Log.d("CAS", debugMessage)
            }
            error.message = "${error.message} ${it.getHeaderField("x-fb-an-errors")} " +
                    "Request ID:${it.getHeaderField("x-fb-an-request-id")}"
        }
        super.handleError(error, connection, delay)
    }
}
