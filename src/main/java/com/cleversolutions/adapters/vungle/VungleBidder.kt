/*
 * Builds an OpenRTB-style JSON bid request by hand for one Vungle placement, posts it to the
 * Vungle RTB endpoint, checks the returned ad markup, and turns a won bid into a banner, MREC or
 * fullscreen ad object. prepare gathers the Vungle bid token and device values from BidUtils,
 * chooses a video or banner impression from adSize, and calls postBid. parseResponse rejects a
 * missing or unparseable markup and calls reset only for a valid bid. createAgent relies on
 * bidToken being present at that point, and handleError tags errors with the server revision
 * header before the base handling runs.
 */
package com.cleversolutions.adapters.vungle

import android.content.Context
import com.cleversolutions.ads.AdSettings as AdSettings2
import com.cleversolutions.ads.AdSize as AdSize2
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.MediationSettings as MediationSettings2
import com.vungle.warren.AdMarkup
import com.vungle.warren.Vungle
import org.json.JSONObject
import java.net.HttpURLConnection
import java.util.Locale

internal class VungleBidder(
    adType: Int,
    data: MediationSettings2,
    private val placementId: String,
    private val appId: String,
    private val accountId: String,
    private val vungleVersion: String,
    private val endPointId: String,
    private val adSize: AdSize2?,
) : BiddingNetwork(adType, data, true) {

    /**
     * When Vungle has no bid token available, fail is called and no request is sent.
     */
    override fun prepare(context: Context, testMode: Int, adSettings: AdSettings2, floor: String) {
        val utils = BidUtils
        val token = Vungle.getAvailableBidTokens(context)
        if (token.isNullOrEmpty()) {
            fail("Bid token is empty")
            return
        }
        // The same bidId serves as both the request id and the single impression id.
        bidId = utils.getErrorText(24)
        val bundle = context.packageName
        val language = Locale.getDefault().language
        val coppa = if (adSettings.taggedAudience == 1) "1" else "0"
        val connectionType = utils.getVolume(context)
        val size = utils.getScreenPoint(context)
        val sdCard = utils.getDensity(context)
        val sw = size.x
        val sh = size.y
        val user = utils.bidRequestInfo
        // ext.consent is 0 only when userConsent is 2; every other value, including unset, sends
        // 1.
        user.put("ext", JSONObject().also { ext ->
            ext.put("consent", if (adSettings.userConsent == 2) 0 else 1)
        })
        val json = StringBuilder(2048)
        json.append("{\"id\":\"").append(bidId).append("\",")
        json.append("\"imp\":[{")
        json.append("\"id\":\"").append(bidId).append("\",")
        // A null adSize builds a video impression. Otherwise the height picks a fixed banner size:
        // 250 and above requests 300x250, 90 to 249 requests 728x90, 50 to 89 requests 320x50, and
        // anything below 50 fails. For example, a height of 90 asks for 728x90.
        val bannerHeight = adSize?.height
        if (bannerHeight == null) {
            // Video request
            json.append("\"video\":{")
            json.append("\"mimes\":[\"video/mp4\"],")
            json.append("\"minduration\":0,")
            json.append("\"maxduration\":60,")
            json.append("\"protocols\":[2,5],")
            json.append("\"w\":").append(sw).append(',')
            json.append("\"h\":").append(sh).append(',')
            json.append("\"linearity\":1,")
            json.append("\"minbitrate\": 250,")
            json.append("\"maxbitrate\": 9999,")
            json.append("\"playbackmethod\":[1,2,3,4],")
            json.append("\"delivery\":[2],")
            json.append("\"skip\":1,")
            json.append("\"boxingallowed\":1,")
            json.append("\"pos\":7,")
            json.append("\"ext\":{\"skip\":1")
            // Only index 4 adds the rewarded markers to the video ext.
            if (index == 4)
                json.append(",\"videotype\": \"rewarded\", \"rewarded\": 1 ")
            json.append("}},")
        } else if (bannerHeight > 249) {
            json.append("\"banner\":{\"w\":300,\"h\":250,\"format\":[{\"w\":300,\"h\":250}]," +
                    "\"api\":[5]},")
        } else if (bannerHeight > 89) {
            json.append("\"banner\":{\"w\":728,\"h\":90,\"format\":[{\"w\":728,\"h\":90}]," +
                    "\"api\":[5]},")
        } else if (bannerHeight > 49) {
            json.append("\"banner\":{\"w\":320,\"h\":50,\"format\":[{\"w\":320,\"h\":50}]," +
                    "\"api\":[5]},")
        } else {
            fail("NOT SUPPORTED AD FORMAT")
            return
        }
        json.append("\"displaymanager\":\"Vungle\",")
        json.append("\"displaymanagerver\":\"").append(vungleVersion).append("\",")
        json.append("\"tagid\":\"").append(placementId).append("\",")
        json.append("\"instl\":1,")
        // floor is appended without quotes, so it must already be a valid JSON number.
        json.append("\"bidfloor\":").append(floor).append(',')
        json.append("\"bidfloorcur\":\"USD\",")
        json.append("\"secure\":1,")
        json.append("\"ext\":{")
        // The MREC tag is added under the same height condition as the 300x250 branch.
        if (bannerHeight != null && bannerHeight > 249)
            json.append("\"impType\":\"MREC\",")
        json.append("\"vungle\":{\"bid_token\":\"").append(token).append("\"}")
        json.append("}}],")
        json.append("\"app\":{")
        json.append("\"id\":\"").append(appId).append("\",")
        json.append("\"name\":\"").append(utils.sdkVersion).append("\",")
        json.append("\"storeurl\":\"https://play.google.com/store/apps/details?id=")
        json.append(bundle).append("\",")
        json.append("\"privacypolicy\":1,")
        json.append("\"bundle\":\"").append(bundle).append("\",")
        // This fragment, like utils.appId further down, is added verbatim before a field with no
        // separator, so it must be empty or end in its own comma for the JSON to stay valid.
        json.append(utils.bidConfig)
        json.append("\"sdk\":{").append("\"name\":\"VungleDroid\",")
        json.append("\"ver\":\"").append(vungleVersion).append("\"},")
        json.append("\"publisher\":{\"id\":\"").append(accountId).append("\"}")
        json.append("},")
        json.append("\"device\":{")
        json.append("\"ua\":\"").append(utils.advertisingId).append("\",")
        json.append("\"dnt\":0,")
        json.append("\"lmt\":0,")
        json.append("\"ip\":\"").append(utils.bundleId).append("\",")
        json.append("\"devicetype\":").append(utils.timezoneOffset).append(',')
        json.append("\"make\":\"").append(utils.userAgent).append("\",")
        json.append("\"model\":\"").append(utils.country).append("\",")
        json.append("\"os\":\"android\",")
        json.append("\"osv\":\"").append(utils.storeUrl).append("\",")
        json.append("\"w\":").append(sw).append(',')
        json.append("\"h\":").append(sh).append(',')
        json.append("\"language\":\"").append(language).append("\",")
        json.append("\"connectiontype\":").append(connectionType).append(',')
        json.append("\"ext\":{")
        json.append("\"sdcard\":").append(sdCard).append(',')
        json.append("\"isSdCardAvailable\":").append(sdCard).append(',')
        json.append("\"marketplace\":\"google\"")
        json.append("},")
        json.append("\"ifa\":\"").append(utils.connectionType).append("\",")
        json.append("\"geo\":").append(utils.deviceInfo).append("}, ")
        json.append("\"at\":1,")
        // testMode is written as a bare number.
        json.append("\"test\":").append(testMode).append(',')
        json.append("\"tmax\":").append(2000).append(',')
        json.append("\"cur\":[\"USD\"],")
        json.append("\"regs\":{ ")
        json.append("\"coppa\":").append(coppa).append("},")
        json.append(utils.appId)
        json.append("\"user\":").append(user)
        json.append("}")

        // The URL ends with endPointId, which prepareSettings sets to "test" in demo mode.
        postBid("https://rtb.api.vungle.com/bid/t/$endPointId", json.toString())
    }

    /**
     * After the base parsing, a null bidResult is reported as error 204. Markup that
     * AdMarkup.fromString cannot parse clears bidResult, sends the loss URL built with reason 3
     * and price 0.0 if one exists, and reports error 406. reset runs only when the markup is
     * valid.
     */
    override fun parseResponse(response: JSONObject) {
        super.parseResponse(response)
        val result = bidResult
        if (result == null) {
            handleError(BidError(204,
                "Loaded empty Bid", response), null, -1L)
            return
        } else {
            if (AdMarkup.fromString(result.adm) == null) {
                bidResult = null
                result.buildLossUrl(3, 0.0)?.let { urlLoss ->
                    sendBidRequest(urlLoss, null)
                }
                handleError(BidError(406,
                    "Loaded invalid AdMarkup", response), null, -1L)
                return
            }
        }
        reset()
    }

    /**
     * bidToken!! throws if no token is set. Index 1 picks the MREC or banner adapter by adSize, 2
     * and 4 share VungleFullscreenAd, and any other index throws NotImplementedError.
     */
    override fun createAgent(): BaseMediationAd {
        val token = bidToken!!
        return when (index) {
            1 -> {
                if (adSize == AdSize2.MEDIUM_RECTANGLE) VungleMrecAdapter(placementId, token)
                else VungleBannerAdapter(placementId, token)
            }
            2, 4 -> {
                VungleFullscreenAd(placementId, token)
            }
            else -> throw NotImplementedError()
        }
    }

    /**
     * When the HTTP connection has a Vungle-Build-Rev header, its value is added to the message as
     * RequestID before the base handling runs.
     */
    override fun handleError(error: BidError, connection: HttpURLConnection?, time: Long) {
        connection?.getHeaderField("Vungle-Build-Rev")?.let { rev ->
            error.message = "${error.message} RequestID: $rev"
        }
        super.handleError(error, connection, time)
    }
}
