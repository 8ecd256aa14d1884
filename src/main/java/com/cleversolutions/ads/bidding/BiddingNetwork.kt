/*
 * Base class for a network that takes part in bidding: it holds the latest bid response, posts
 * JSON bid requests over HTTP and reports results to a weakly held BidRequestTask. postBid sends
 * the body and maps non-200 codes to a BidError through handleError. On a 200 it hands the parsed
 * JSON to parseResponse, which fills bidResult. Win and loss notices are built from bidResult and
 * sent through DeviceInfo. Retry state comes from RetryDelay: scheduleRetry zeroes the stored
 * price and clears the bid, while reset copies the current bid price back and signals success to
 * the task.
 */
package com.cleversolutions.ads.bidding

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.util.Log
import androidx.annotation.BinderThread
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdSettings as AdSettings2
import com.cleversolutions.ads.BidProvider
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.cleversolutions.ads.mediation.MediationSettings as MediationSettings2
import com.cleversolutions.internal.bidding.BidRequestTask
import com.cleversolutions.internal.bidding.BiddingManager
import com.cleversolutions.internal.bidding.DeviceInfo
import com.cleversolutions.internal.mediation.BannerManager
import com.cleversolutions.internal.mediation.MediationConfig
import com.cleversolutions.internal.mediation.MediationEventListener
import com.cleversolutions.internal.mediation.RetryDelay
import org.json.JSONObject
import java.io.DataOutputStream
import java.lang.ref.WeakReference
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Represents a bidding network that can be used to request bids.
 * @param data The settings of the bidding network.
 */
@Suppress("DEPRECATION")
abstract class BiddingNetwork(
    val index: Int,
    private val data: MediationSettings2,
    val isBidding: Boolean
) : RetryDelay(), BidProvider, MediationEventListener {

    /**
     * Filled by parseResponse and null when there is no bid; getBidPrice, bidToken, isBidReady and
     * the win and loss URLs all read it.
     */
    var bidResult: BidResponse? = null
    var bidId = ""
    /**
     * Held weakly so this network does not keep the task alive; callbacks that use the safe call
     * are skipped once the task is gone.
     */
    private var listenerRef: WeakReference<BidRequestTask>? = null
    /**
     * Starts at the floor for this network name and index, raised by 30%; a floor of 2.0 gives
     * 2.6. reset and scheduleRetry replace it later.
     */
    private var price = getBidFloor(data.net, index) * 1.3
    var agent: BaseMediationAd? = null
    /**
     * Zero means no expiry has been started, so isExpired stays false until startExpiry runs.
     */
    private var expireTime = 0L

    override fun getNetworkName() = data.net

    /**
     * Returns 0.0 while no bid is held.
     */
    override fun getBidPrice() = bidResult?.price ?: 0.0

    override fun getPriceAccuracy() = 1

    open val netName: String
        get() = data.net

    val storedPrice: Double
        get() = price

    open val bidToken: String?
        get() = bidResult?.adm

    /**
     * True only after startExpiry has run and its 240 seconds have passed.
     */
    protected val isExpired: Boolean
        get() = expireTime > 0 && expireTime < System.currentTimeMillis()

    // A bid is ready when it is received and the unit has no pending state
    open fun isBidReady(): Boolean = bidResult != null && state == 0

    open fun onPrepare(context: Context, type: Int, adSettings: AdSettings2) {
    }

    /**
     * The floor argument is not passed on, and testMode reaches onPrepare as its type parameter.
     */
    open fun prepare(context: Context, testMode: Int, adSettings: AdSettings2, floor: String) {
        onPrepare(context, testMode, adSettings)
    }

    @WorkerThread
    abstract fun createAgent(): BaseMediationAd?

    internal fun bindAgent(agent: BaseMediationAd, manager: BiddingManager) {
        // The agent is initialised with the current bid price, which is 0.0 if no bid has been
        // parsed yet.
        agent.initialize(manager.type, manager, getBidPrice(), data)
        agent.setPriceAccuracy(getPriceAccuracy())

        val controller = manager.controller
        // Only banner agents under a BannerManager receive the controller's size; the Boolean from
        // hasValidSize is discarded.
        if (agent is BannerMediationAd && controller is BannerManager) {
            agent.sizeProvider = controller.size
            agent.hasValidSize()
        }

        // Kept so that onUnitClosed can tell its own agent apart from others.
        this.agent = agent

    }

    protected fun fail(message: String) {
        // A delay of -1 sends the failure down handleError's negative-delay path, with no
        // connection attached.
        handleError(BidError(message), null, -1)
    }

    /**
     * Clears only the bid data; the stored price and the expiry time are left unchanged.
     */
    open fun resetBid() {

        bidResult = null
        bidId = ""
    }

    protected fun startExpiry() {
        // Bids expire after 4 minutes
        expireTime = System.currentTimeMillis() + 240_000L
    }

    @BinderThread
    protected open fun parseResponse(response: JSONObject) {
        // An empty JSON object counts as no bid. bidId goes to the parser along with the response.
        this.bidResult = if (response.length() > 0) DeviceInfo.parseBidResponse(response, bidId) else null
    }

    override fun reset() {
        super.reset()
        // If scheduleRetry has already cleared the bid, this sets price to 0.0; the task is then
        // told the bid succeeded.
        price = getBidPrice()

        listenerRef?.get()?.onBidSuccess(this)
    }

    override fun markFailed() {
        super.markFailed()
        // A timeout is reported to the task as code 408.
        listenerRef?.get()?.onBidFailed(this, BidError(408, "Timeout", null))
    }

    override fun onUnitReady(agent: BaseMediationAd) {
        agent.setLoadListener(null)
    }

    override fun onUnitClosed(agent: BaseMediationAd) {
        agent.setLoadListener(null)
        // Only the currently bound agent resets this network; a stale agent closing changes
        // nothing.
        if (this.agent == agent)
            reset()
    }

    protected fun startAgent(agent: BaseMediationAd) {
        // Needs setListener to have been called with a task that is still reachable; otherwise the
        // !! throws a NullPointerException.
        val task = listenerRef!!.get()!!
        bindAgent(agent, task.manager)
    }

    override fun scheduleRetry(minDelay: Long, count: Int) {
        // The price is zeroed and the bid cleared before the retry is scheduled, so a network
        // waiting to retry reports 0.0.
        price = 0.0
        resetBid()
        super.scheduleRetry(minDelay, count)
    }

    @BinderThread
    protected open fun onConnection(connection: HttpURLConnection) {
    }

    @BinderThread
    protected fun sendBidRequest(url: String, listener: BidListener?) {
        // Sends the given URL through DeviceInfo, tagged with this network's name.
        DeviceInfo.sendWinLossRequest(url, listener, getNetworkName())
    }

    @BinderThread
    protected fun postBid(url: String, postBody: String) {
        // Validate the request body in debug mode
        if (DeviceInfo.isDebugEnabled) {
            // Parsed only to throw on malformed JSON in debug builds; this line sits outside the
            // try, so the exception reaches the caller.
            JSONObject(postBody)
        }
        var httpCon: HttpURLConnection? = null
        var code = 0
        try {
            // Send data
            val body = postBody.toByteArray(Charsets.UTF_8)
            // The URL passes through MediationConfig.outsideUrl before the connection is opened.
            httpCon = URL(MediationConfig.outsideUrl(url)).openConnection() as HttpURLConnection
            httpCon.apply {
                connectTimeout = 10_000
                readTimeout = 10_000
                requestMethod = "POST"
                setRequestProperty("Content-Type", "application/json; charset=utf-8")
                setRequestProperty("Accept-Charset", "UTF-8")
                // The length counts UTF-8 bytes, not characters, so "é" counts as 2.
                setRequestProperty("Content-Length", body.size.toString())
                setRequestProperty("x-openrtb-version", "2.5")

                try {
                    // For example, a default locale of en_US becomes "en_us".
                    var lang = Locale.getDefault().toString()
                    lang = lang.lowercase(Locale.US)
                    setRequestProperty("Accept-Language", lang)
                } catch (e: Exception) {
                    Log.e("CAS", "Catch " + getNetworkName() + " set language:" + e.javaClass.name, e)
                }

                // The subclass hook runs after the default headers, so it can override them, and
                // before the body is written, after which headers can no longer change.
                onConnection(this)

                useCaches = false
                doInput = true
                doOutput = true

                if (DeviceInfo.isDebugEnabled) {
                    val message = getNetworkName() + " Bid request : " + postBody
                    if (MediationConfig.isDebugMode()) {
                        Log.d("CAS", message)
                    }
                }

                DataOutputStream(outputStream).use {
                    it.write(body)
                    it.flush()
                }

                code = responseCode
                // Codes 204 and 400 get their own labels. A non-empty error body must be JSON; if
                // it is not, the throw lands in the generic catch and the error is reported from
                // there.
                if (code != 200) {
                    val error = DeviceInfo.readErrorStream(this)
                    val codeText = when (code) {
                        204 -> "NO_BID"
                        400 -> "INVALID_BID_ADVICE"
                        else -> "UNEXPECTED_ERROR"
                    }
                    handleError(
                        BidError(
                            code, codeText,
                            if (error.isEmpty()) null else JSONObject(error)
                        ), this, -1
                    )
                    // Returning here still runs the finally block, so the connection is closed.
                    return
                }

                val text = inputStream.use { stream ->
                    stream.reader(Charsets.UTF_8).buffered(8 * 1024).readText()
                }
                // If the body cannot be parsed, the throw lands in the generic catch and is
                // reported through handleError.
                parseResponse(JSONObject(text))
            }

        } catch (ex: ConnectException) {
            // code is still 0 when the connection fails before any response arrives.
            handleError(BidError(code, ex.toString(), null), httpCon, -1)
        } catch (ex: Throwable) {
            Log.e("CAS", "Catch Bidding request:" + ex.javaClass.name, ex)
            handleError(BidError(code, ex.toString(), null), httpCon, -1)
        } finally {
            httpCon?.disconnect()
        }
    }

    @BinderThread
    open fun notifyLoss(reason: Int, winnerPrice: Double) {
        // The loss URL is built from the reason and the winning price; the bid is cleared whether
        // or not a URL was built.
        bidResult?.buildLossUrl(reason, winnerPrice)?.let {
            sendBidRequest(it, null)
        }
        resetBid()
    }

    @BinderThread
    open fun requestBid(winnerPrice: Double, listener: BidListener) {
        // If there is no bid, or it yields no win URL, the listener is told "Bid is null".
        bidResult?.buildWinUrl(winnerPrice)?.let {
            sendBidRequest(it, listener)
        } ?: listener.onBidFailed(BidError("Bid is null"))
    }

    internal fun setListener(bidListener: WeakReference<BidRequestTask>?) {
        listenerRef = bidListener
    }

    open fun handleError(error: BidError, connection: HttpURLConnection?, delay: Long) {
        listenerRef?.get()?.let {
            // A no-bid answer with a negative delay and a positive floor, say 0.5, retries after
            // 10_000 ms; every other failure uses the given delay. With no live task, a retry is
            // still scheduled but no failure is reported.
            if (delay < 0 && error.code == 204 && it.floor > 0.0) {
                // Set timeout to retry in 10s
                scheduleRetry(10_000L, 3)
            } else {
                scheduleRetry(delay, 3)
            }
            it.onBidFailed(this, error)
        } ?: scheduleRetry(delay, 3)
    }

    /**
     * Each member forwards to a DeviceInfo member and returns its result unchanged; what it
     * returns is set by the DeviceInfo member called in its body.
     */
    companion object BidUtils {
        fun getErrorMessage(code: Int): String {
            // Any code outside 1 to 10 falls through to "Unknown Error".
            when (code) {
                1 -> return "Technical Error"
                2 -> return "Invalid Request"
                3 -> return "Known Web Spider"
                4 -> return "Suspected Non-Human Traffic"
                5 -> return "Cloud, Data center, or Proxy IP"
                6 -> return "Unsupported Device"
                7 -> return "Blocked Publisher or Site"
                8 -> return "Unmatched User"
                9 -> return "Daily Reader Cap Met"
                10 -> return "Daily Domain Cap Met"
            }
            return "Unknown Error"
        }

        fun getErrorText(code: Int): String {
            return DeviceInfo.generateRandomString(code)
        }

        val bidRequestInfo: JSONObject
            get() {
                return DeviceInfo.getUserData()
            }

        @SuppressLint("MissingPermission")
        fun getVolume(context: Context): Int {
            return DeviceInfo.getNetworkClass(context)
        }

        @WorkerThread
        fun getBidFloor(net: String, ecpmFloor: Int): Double {
            return DeviceInfo.getNetworkEcpm(net, ecpmFloor)
        }

        fun getScreenSize(context: Context): String {
            return DeviceInfo.getCarrierName(context)
        }

        fun getDensity(context: Context): Int {
            return DeviceInfo.checkExternalStoragePermission(context)
        }

        fun getScreenPoint(context: Context): Point {
            return DeviceInfo.getScreenSize(context)
        }

        val bidConfig: String
            get() {
                return DeviceInfo.appCategories
            }

        val userAgent: String
            get() {
                return DeviceInfo.brand
            }

        val appId: String
            get() {
                return DeviceInfo.blockedCategories
            }

        val bundleId: String
            get() {
                return DeviceInfo.userIp
            }

        val sdkVersion: String
            get() {
                return DeviceInfo.appName
            }

        val platform: String
            get() {
                return DeviceInfo.appVersion
            }
        val storeUrl: String
            get() {
                return DeviceInfo.osVersion
            }

        val advertisingId: String
            get() {
                return DeviceInfo.userAgent
            }

        val country: String
            get() {
                return DeviceInfo.model
            }

        val timezoneOffset: Int
            get() {
                return DeviceInfo.type
            }

        val deviceInfo: JSONObject
            get() {
                return DeviceInfo.getLocationData()
            }

        val connectionType: String
            get() {
                return DeviceInfo.advertisingId
            }
    }

}
