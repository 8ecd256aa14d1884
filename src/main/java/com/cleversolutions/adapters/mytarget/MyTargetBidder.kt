/*
 * Runs header bidding for one myTarget placement. prepare builds an OpenRTB-style JSON request by
 * hand and posts it to the bid endpoint. parseResponse accepts a reply only when it carries a bid
 * id; bidToken exposes that id so the adapters from createAgent can load from it. requestBid
 * stores a billing URL for the offered price. sendWinNotice posts that URL once on the IO
 * scheduler through BidSendTask when an adapter calls it.
 */
package com.cleversolutions.adapters.mytarget

import android.content.Context
import com.cleversolutions.ads.AdSettings as AdSettings2
import com.cleversolutions.ads.AdSize as AdSize2
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BidListener
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.MediationSettings as MediationSettings2
import com.cleversolutions.basement.TaskScheduler
import org.json.JSONException
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

class MyTargetBidder(
    format: Int,
    data: MediationSettings2,
    private val slotId: Int,
    private val adSize: AdSize2?,
    private val adapter: MyTargetAdapter
) : BiddingNetwork(format, data, true) {

    /**
     * Billing URL from the last requestBid. prepare and sendWinNotice both clear it, so each
     * notice is sent at most once.
     */
    private var winNotice: String? = null

    override val bidToken: String? get() {
        // Null until a parsed response has produced a bid result.
        return bidResult?.id
    }

    override fun createAgent(): BaseMediationAd {
        // index selects the adapter: 1 for banner, 2 for interstitial and 4 for rewarded. Any
        // other code throws NotImplementedError.
        return when (index) {
            1 -> BannerAdapter(slotId, this)
            2 -> InterstitialAdapter(slotId, this)
            4 -> RewardedAdapter(slotId, this)
            else -> throw NotImplementedError()
        }
    }

    @Throws(JSONException::class)
    override fun prepare(context: Context, testMode: Int, adSettings: AdSettings2, floor: String) {
        val utils = BiddingNetwork.BidUtils
        // An empty bundleId stops the request through fail before any state is changed.
        if (utils.bundleId.isEmpty()) {
            fail("Ip Address can not be null -- GDPR Consent opt-out may cause this")
            return
        }
        // Each request drops the previous win notice and gets a fresh random id. That id is reused
        // for the request, the impression and the video companion ad.
        winNotice = null
        bidId = UUID.randomUUID().toString()
        val appPackage = context.packageName
        val carrier = utils.getScreenSize(context)
        val connectionType = utils.getVolume(context)
        val screen = utils.getScreenPoint(context)
        val userJson = utils.bidRequestInfo.put("id", utils.connectionType)
            .put("ext", JSONObject().put("buyeruid", adapter.bidderToken))
        val langCode = Locale.getDefault().toString()
        // The body is built as raw text, so every inserted piece must already be valid JSON. floor
        // goes in unquoted as a number. bidConfig and appId go in as-is, so each must be empty or
        // end with a comma for the result to parse.
        val data = StringBuilder(2048)
        data.append("{\"id\":\"").append(bidId).append("\",")
        data.append("\"imp\":[{")
        data.append("\"id\":\"").append(bidId).append("\",")
        data.append("\"bidfloor\":").append(floor).append(",")
        data.append("\"bidfloorcur\":\"").append("USD").append("\",")
        data.append("\"tagid\":\"").append(slotId).append("\",")
        // Banner sizes follow the same height steps as BannerAdapter. A null size or a height
        // under 50 fails without sending a request.
        when (index) {
            1 -> {
                val isSupported = adSize?.height?.let {
                    if (it > 249) {
                        data.append("\"banner\": {\"h\":250,\"w\":300},")
                        true
                    } else if (it > 89) {
                        data.append("\"banner\": {\"h\":90,\"w\":728},")
                        true
                    } else if (it > 49) {
                        data.append("\"banner\": {\"h\":50,\"w\":320},")
                        true
                    } else {
                        false
                    }
                } ?: false
                if (!isSupported) {
                    fail("NOT SUPPORTED AD FORMAT")
                    return
                }
            }
            2 -> {
                // Interstitials are requested as a banner impression marked instl 1.
                data.append("\"banner\": {\"pos\":7}, \"instl\":1,")
            }
            4 -> {
                // Rewarded ads are requested as mp4 video from 0 to 60 seconds at screen size,
                // with a 240x400 companion.
                data.append("\"video\":{")
                    .append("\"mimes\":[\"").append("video/mp4").append("\"],")
                    .append("\"minduration\":").append(0).append(",")
                    .append("\"maxduration\":").append(60).append(",")
                    .append("\"protocols\":[").append(3).append(",").append(4).append("],")
                    .append("\"w\":").append(screen.x).append(",")
                    .append("\"h\":").append(screen.y).append(",")
                    .append("\"skip\":0,")
                    .append("\"pos\":7,")
                    .append("\"companionad\":[{")
                    .append("\"id\":\"").append(bidId).append("\",")
                    .append("\"w\":240,")
                    .append("\"h\":400,")
                    .append("\"btype\":[4],")
                    .append("\"pos\":4")
                    .append("}]},")
            }
            else -> {
                fail("NOT SUPPORTED AD FORMAT")
                return
            }
        }
        // Closes the imp array, then adds app, device, user and auction fields, with tmax as a
        // 2000 ms limit and testMode passed through unchanged.
        data.append("\"secure\":0").append("}],")
            .append("\"app\":{")
            .append("\"id\":\"").append(adapter.appID).append("\",")
            .append("\"name\":\"").append(utils.sdkVersion).append("\",")
            .append("\"bundle\":\"").append(appPackage).append("\",")
            .append(utils.bidConfig)
            .append("\"storeurl\":\"").append("https://play.google.com/store/apps/details?id=").append(appPackage).append("\",")
            .append("\"ver\":\"").append(utils.platform).append("\"")
            .append("},")
            .append("\"device\":{")
            .append("\"ua\":\"").append(utils.advertisingId).append("\",")
            .append("\"geo\":").append(utils.deviceInfo).append(",")
            .append("\"lmt\":0,")
            .append("\"ip\":\"").append(utils.bundleId).append("\",")
            .append("\"ifa\":\"").append(utils.connectionType).append("\",")
            .append("\"carrier\":\"").append(carrier).append("\",")
            .append("\"make\":\"").append(utils.userAgent).append("\",")
            .append("\"model\":\"").append(utils.country).append("\",")
            .append("\"os\":\"").append("Android").append("\",")
            .append("\"osv\":\"").append(utils.storeUrl).append("\",")
            .append("\"w\":").append(screen.x).append(",")
            .append("\"h\":").append(screen.y).append(",")
            .append("\"language\":\"").append(langCode).append("\",")
            .append("\"devicetype\":").append(utils.timezoneOffset).append(",")
            .append("\"connectiontype\":").append(connectionType)
            .append("},")
            .append("\"user\":").append(userJson).append(",")
            .append("\"at\":").append(2).append(",")
            .append(utils.appId)
            .append("\"ext\":{\"pid\": ").append(adapter.sspId).append("},")
            .append("\"cur\":[\"").append("USD").append("\"],")
            .append("\"tmax\":").append(2000).append(",")
            .append("\"test\":").append(testMode)
            .append("}")
        // Reached only when the whole body was built; each early return above leaves nothing sent.
        postBid("https://ad.mail.ru/api/bid", data.toString())
    }

    override fun parseResponse(response: JSONObject) {
        super.parseResponse(response)
        // A missing or empty bid id becomes a 204 BidError; a valid id leads to reset().
        if (bidResult?.id.isNullOrEmpty())
            handleError(BidError(204, "Bid ID is empty", response), null, -1L)
        else
            reset()
    }

    override fun requestBid(price: Double, listener: BidListener) {
        // The billing URL is built for this exact price before the base request runs, so a later
        // sendWinNotice reports that price.
        winNotice = bidResult?.buildBillingUrl(price)
        super.requestBid(price, listener)
    }

    fun sendWinNotice() {
        // The field is cleared before posting, so a second call sends nothing.
        winNotice?.let {
            winNotice = null
            TaskScheduler.postIo(BidSendTask(it, this))
        }
    }

    // Lets BidSendTask reach the inherited request method
    internal fun sendRequest(url: String, listener: BidListener?) {
        sendBidRequest(url, listener)
    }
}
