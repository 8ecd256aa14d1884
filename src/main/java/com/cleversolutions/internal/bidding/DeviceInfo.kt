/*
 * Collects device, network, app and user attributes into process-wide mutable fields, and provides
 * helpers for building bid data, parsing bid responses and sending win/loss notices.
 * applyRemoteSettings is the entry point. Each call refreshes the remote-supplied values and the
 * app version. Only the first call also reads the user agent, screen metrics, advertising id and
 * IP address, and starts a PublicIpFetcher thread if no IP was found. Until that first call, type,
 * getScreenSize and advertisingId return their defaults. getConnectionInfo caches its query
 * fragment for 60 seconds, and getNetworkClass derives a class from that fragment.
 * parseBidResponse yields the BidResponse that replaceAuctionMacros uses to fill notice URLs,
 * which sendWinLossRequest then calls, reporting the outcome to a BidListener.
 */
package com.cleversolutions.internal.bidding

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.util.Log
import android.webkit.WebSettings
import androidx.annotation.BinderThread
import androidx.annotation.RequiresPermission
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BidListener
import com.cleversolutions.ads.bidding.BidResponse
import com.cleversolutions.internal.AdsSettingsData
import com.cleversolutions.internal.LocalStorage
import com.cleversolutions.internal.mediation.MediationConfig
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.json.JSONArray
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.NetworkInterface
import java.net.URL
import java.net.URLEncoder
import java.security.SecureRandom
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Collections
import java.util.Locale

/**
 * Every field lives in one singleton, so values written by applyRemoteSettings are seen by all
 * callers of the getters.
 */
@SuppressLint("StaticFieldLeak")
internal object DeviceInfo {

    /**
     * Either empty or a JSON member fragment such as "cat":["a","b"], with a trailing comma, built
     * by formatJsonArray and rewritten on each applyRemoteSettings call.
     */
    var appCategories = ""
        private set
    /**
     * Same format as appCategories, but under the key "bcat".
     */
    var blockedCategories = ""
        private set
    var appName = ""
        private set
    var appVersion = ""
        private set

    /**
     * Publicly writable. It is filled from remote settings, from the local interface scan, or left
     * empty.
     */
    var userIp = ""
    /**
     * Stored upper-case with any zone suffix after '%' removed.
     */
    private var ipv6Address = ""
    /**
     * Stays empty when limited ad tracking is on and no earlier value was stored.
     */
    var advertisingId = ""
        private set

    /**
     * Set once, by the first applyRemoteSettings call. It is empty if WebView settings could not
     * be read.
     */
    var userAgent = ""
        private set

    /**
     * Read once when the object is initialized. A failure leaves an empty string instead of
     * aborting initialization.
     */
    private val deviceBrand = try {
        Build.BRAND
    } catch (ex: Exception) {
        Log.e("CAS", "Catch Get device Brand:" + ex.javaClass.name, ex)
        ""
    }
    private val deviceModel = try {
        Build.MODEL
    } catch (ex: Exception) {
        Log.e("CAS", "Catch Get device Model:" + ex.javaClass.name, ex)
        ""
    }
    val osVersion = try {
        Build.VERSION.RELEASE
    } catch (ex: Exception) {
        Log.e("CAS", "Catch Get OS Version:" + ex.javaClass.name, ex)
        ""
    }

    /**
     * Returns 1 until loadDisplayMetrics runs, then 4 or 5.
     */
    val type: Int
        get() = deviceType
    val brand: String
        get() = deviceBrand
    val model: String
        get() = deviceModel
    val isDebugEnabled: Boolean
        get() = false

    /**
     * Together with connectionInfo, this forms the 60-second cache used by getConnectionInfo.
     */
    private var lastNetworkCheck: Long = 0
    private var connectionInfo = ""

    private var deviceType = 1
    private var screenShortSide = 0
    private var screenLongSide = 0

    /**
     * Guards the one-time part of applyRemoteSettings.
     */
    private var initialized = false
    private var privacyPolicy: String? = null


    private fun loadAdvertisingId(context: Context) {
        try {
            // The stored id stands only until the system answers, which it is asked at each start:
            // a reset id replaces it and limited ad tracking clears it.
            advertisingId = LocalStorage.readString("advID")
            // Throws when the Play services identifier class is absent, which jumps to the catch
            // and keeps the stored id.
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            AdvertisingIdClient.getAdvertisingIdInfo(context)?.let { advertisingData ->
                advertisingId = if (advertisingData.isLimitAdTrackingEnabled) "" else advertisingData.id!!
                // Persisted so that the next start has a value before the system answers.
                LocalStorage.getPreferences()?.edit()?.putString("advID", advertisingId)?.apply()
            }
        } catch (ex: Throwable) {
            Log.e(
                "CAS",
                "Catch Google Play services is not available in this device. CAS custom id should be used to become a tester instead of Google Advertising Id.:"
                        + ex.javaClass.name, ex
            )
        }
    }

    /**
     * Walks every non-loopback address of every interface. Addresses containing ':' are treated as
     * IPv6, all others as IPv4, and a later match overwrites an earlier one.
     */
    private fun updateIpAddress() {
        try {
            for (interfaceNetwork in Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (address in Collections.list(interfaceNetwork.inetAddresses)) {
                    if (!address.isLoopbackAddress) {
                        val entryIp = address.hostAddress
                        if (entryIp.indexOf(':') < 0) {
                            // Addresses in 192.168.x.x are skipped, so userIp keeps its earlier
                            // value for them.
                            if (!entryIp.startsWith("192.168."))
                                userIp = entryIp
                        } else {
                            val delim = entryIp.indexOf('%') // drop ip6 zone suffix
                            ipv6Address = (if (delim < 0) entryIp else entryIp.substring(
                                0,
                                delim
                            )).uppercase(Locale.ENGLISH)
                        }
                        if (userIp.isNotEmpty() && ipv6Address.isNotEmpty()) {
                            break
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            Log.e("CAS", "Catch Get IP Address:" + ex.javaClass.name, ex)
        }
    }

    /**
     * Types 1, 2 and 4 select adTypeECPM index 0, 1 and 2; any other type returns 1.0 at once. A
     * value that is zero or less, or an unknown network, falls back to the AdMob entry; if that is
     * also unusable, the result is 1.0. Example: [0, 2.5, 0] with type 2 gives 2.5, while type 1
     * asks AdMob. The recursion stops because the AdMob call ends with 1.0.
     */
    @WorkerThread
    fun getNetworkEcpm(net: String, type: Int): Double {
        val info = MediationConfig.findNetwork(net)
        if (info != null) {
            val value = when (type) {
                1 -> info.adTypeECPM[0]
                2 -> info.adTypeECPM[1]
                4 -> info.adTypeECPM[2]
                else -> return 1.0
            }
            if (value > 0f) return value.toDouble()
        }
        return if (net == "AdMob") 1.0 else getNetworkEcpm("AdMob", type)
    }

    /**
     * The order of the checks matters. "&connected=wifi&network=4G" gives 2, because wifi is
     * tested first. "&connected=gsm&network=4G" gives 6, "&connected=gsm&network=unknown" gives 3,
     * and "&connected=problem" gives 0.
     */
    @SuppressLint("MissingPermission")
    fun getNetworkClass(context: Context): Int {
        return try {
            val value = getConnectionInfo(context)
            when {
                value.contains("wifi") -> 2 // NETWORK_CLASS_WIFI
                value.contains("2G") -> 4 // NETWORK_CLASS_2_G
                value.contains("3G") -> 5 // NETWORK_CLASS_3_G
                value.contains("4G") -> 6 // NETWORK_CLASS_4_G
                value.contains("gsm") -> 3 // NETWORK_CLASS_MOBILE
                else -> 0 // NETWORK_CLASS_UNKNOWN
            }
        } catch (ex: Exception) {
            Log.e("CAS", "Catch Get network class:" + ex.javaClass.name, ex)
            0 // NETWORK_CLASS_UNKNOWN
        }
    }

    /**
     * Only GSM phones report a name. The name is URL-encoded, so "My Carrier" becomes
     * "My+Carrier". Other phone types and failures return an empty string.
     */
    fun getCarrierName(context: Context): String {
        try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (manager.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
                val carrierName = manager.networkOperatorName
                return URLEncoder.encode(carrierName, "UTF-8")
            }
        } catch (e: Exception) {
            Log.e("CAS", "Catch Get network operator name:" + e.javaClass.name, e)
        }
        return ""
    }

    /**
     * Sides come from loadDisplayMetrics. A 1080x2340 screen gives (1080, 2340) in portrait, and
     * (2340, 1080) in landscape, for an undefined orientation, or when reading the orientation
     * fails.
     */
    fun getScreenSize(context: Context): Point {
        try {
            if (Configuration.ORIENTATION_PORTRAIT == context.resources.configuration.orientation)
                return Point(screenShortSide, screenLongSide)
        } catch (ex: Throwable) {
            Log.e("CAS", "Catch Get screen orientation:" + ex.javaClass.name, ex)
        }
        return Point(screenLongSide, screenShortSide)
    }

    /**
     * checkSelfPermission returns 0 when the permission is granted. A failure maps to -1 and
     * therefore to 0.
     */
    fun checkExternalStoragePermission(context: Context): Int {
        return if (try {
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            } catch (ex: Throwable) {
                Log.e("CAS", "Catch Check External storage permission:" + ex.javaClass.name, ex)
                -1
            } == 0
        ) 1 else 0 // 1 - allowed, 0 - restricted
    }

    /**
     * Stores the sides sorted, so that a 2340x1080 reading still gives short 1080 and long 2340.
     */
    private fun loadDisplayMetrics(context: Context) {
        try {
            context.resources.displayMetrics.also {
                val shortSize = it.widthPixels
                val longSize = it.heightPixels
                if (shortSize < longSize) {
                    screenShortSide = shortSize
                    screenLongSide = longSize
                } else {
                    screenShortSide = longSize
                    screenLongSide = shortSize
                }
                try {
                    // Set to 4 before the layout check, so 4 stays if the check fails.
                    deviceType = 4
                    if (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                        val densityDpi = it.densityDpi
                        // Becomes 5 only for an extra-large screen layout whose density is one of
                        // those listed. Every other combination stays 4.
                        if (densityDpi == DisplayMetrics.DENSITY_DEFAULT || densityDpi == 240 || densityDpi == DisplayMetrics.DENSITY_MEDIUM || densityDpi == DisplayMetrics.DENSITY_TV || densityDpi == 320) {
                            deviceType = 5
                        }
                    }
                } catch (ex: Throwable) {
                    Log.e("CAS", "Catch Get Screen config metrics:" + ex.javaClass.name, ex)
                }
            }
        } catch (ex: Throwable) {
            // A failure to read the metrics resets every screen value to its default, so callers
            // see sizes of 0 and type 1.
            deviceType = 1
            screenLongSide = 0
            screenShortSide = 0
            Log.e("CAS", "Catch Get Display metrics:" + ex.javaClass.name, ex)
        }
    }

    /**
     * Returns a query fragment such as "&connected=wifi&network=4G". A cached non-empty value
     * younger than 60000 ms is reused. The timestamp is set before querying, so a
     * "&connected=problem" result is also cached for a minute.
     */
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    fun getConnectionInfo(context: Context): String {
        if (connectionInfo.isNotEmpty() && lastNetworkCheck > (System.currentTimeMillis() - 60000)) {
            return connectionInfo
        }
        lastNetworkCheck = System.currentTimeMillis()
        try {
            val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network, !! throws and the result becomes "&connected=problem".
            val activeInformation = connectivityManager.activeNetworkInfo!!

            // type of connection(wifi or gsm)
            connectionInfo =
                if (activeInformation.type == ConnectivityManager.TYPE_WIFI) {
                    "&connected=wifi"
                } else {
                    "&connected=gsm"
                }
            // The telephony network type is appended even on wifi, so a wifi fragment can still
            // name a mobile generation.
            connectionInfo += when (manager.networkType) {
                TelephonyManager.NETWORK_TYPE_EDGE, // 2
                TelephonyManager.NETWORK_TYPE_GPRS, // 1
                TelephonyManager.NETWORK_TYPE_CDMA, // 4
                TelephonyManager.NETWORK_TYPE_1xRTT, // 7
                TelephonyManager.NETWORK_TYPE_IDEN // 11
                -> "&network=2G"
                TelephonyManager.NETWORK_TYPE_EVDO_0, // 5
                TelephonyManager.NETWORK_TYPE_EVDO_A, // 6
                TelephonyManager.NETWORK_TYPE_EVDO_B, // 12
                TelephonyManager.NETWORK_TYPE_HSDPA, // 8
                TelephonyManager.NETWORK_TYPE_HSPA, // 10
                TelephonyManager.NETWORK_TYPE_HSPAP, // 15
                TelephonyManager.NETWORK_TYPE_HSUPA, // 9
                TelephonyManager.NETWORK_TYPE_UMTS, // 3
                TelephonyManager.NETWORK_TYPE_EHRPD // 14
                -> "&network=3G"
                TelephonyManager.NETWORK_TYPE_LTE // 13
                -> "&network=4G"
                else -> "&network=unknown"
            }
        } catch (ex: Exception) {
            connectionInfo = "&connected=problem"
        }
        return connectionInfo
    }

    /**
     * Returns an empty object when no location is known. "type" is always 1 when a location is
     * present.
     */
    fun getLocationData(): JSONObject {
        return JSONObject().also {
            CleverAdsCore.userData.location?.let { location ->
                it.put("lat", location.latitude)
                    .put("lon", location.longitude)
                    .put("accuracy", location.accuracy)
                    .put("type", 1)
            }
        }
    }

    /**
     * The year of birth is the current year minus age, for example year Y with age 30 gives Y -
     * 30. An age of 0 or less omits "yob". Gender 1 maps to M, 2 maps to F, and any other value is
     * omitted.
     */
    fun getUserData(): JSONObject {
        return JSONObject().also {
            CleverAdsCore.userData.let { userInfo ->
                if (userInfo.age > 0) {
                    it.put("yob", Calendar.getInstance().get(Calendar.YEAR) - userInfo.age)
                }
                if (userInfo.gender == 1) {
                    it.put("gender", "M")
                } else if (userInfo.gender == 2) {
                    it.put("gender", "F")
                }
            }
        }
    }

    /**
     * Returns an empty string when there is no error stream or it cannot be read, so callers only
     * need to check for emptiness.
     */
    @BinderThread
    fun readErrorStream(connection: HttpURLConnection): String {
        return try {
            connection.errorStream?.bufferedReader()?.use { it.readText() } ?: ""
        } catch (ex: Exception) {
            Log.e("CAS", "Catch Read Request error:" + ex.javaClass.name, ex)
            ""
        }
    }

    /**
     * Scans the seat bids in order and returns the first bid whose impid equals auctionId. A
     * missing "seatbid" or "bid" array throws; that is logged and yields null, the same as no
     * match. The currency defaults to USD.
     */
    fun parseBidResponse(response: JSONObject, auctionId: String): BidResponse? {
        try {
            val seatBids = response.getJSONArray("seatbid")
            for (m in 0 until seatBids.length()) {
                val seatBid = seatBids.getJSONObject(m)
                val bidList = seatBid.getJSONArray("bid")
                for (b in 0 until bidList.length()) {
                    val bid = bidList.getJSONObject(b)
                    if (bid.optString("impid") == auctionId) {
                        return BidResponse(
                            bid,
                            seatBid.optString("seat"),
                            response.optString("bidid"),
                            response.optString("cur", "USD")
                        )
                    }
                }
            }
        } catch (ex: Exception) {
            Log.e("CAS", "Catch Create bid response:" + ex.javaClass.name, ex)
        }
        return null
    }

    fun replaceAuctionMacros(
        url: String,
        clearingPrice: Double,
        lossReason: Int,
        response: BidResponse
    ): String {
        val impId = response.json.optString("impid")
        // Formats with a dot separator, no grouping and at most seven fraction digits, so 1.50
        // becomes "1.5".
        val df = DecimalFormat("0.#######", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
        // Example: a clearing price of 1.5 against a bid price of 2.0 gives PRICE "1.5" and MBR
        // "0.75". A bid price below 0.00001 divides by 1, so MBR then equals the clearing price.
        return url.replace("\${AUCTION_ID}", impId)
            .replace("\${AUCTION_IMP_ID}", impId)
            .replace("\${AUCTION_BID_ID}", response.bidId)
            .replace("\${AUCTION_SEAT_ID}", response.seatId)
            .replace("\${AUCTION_AD_ID}", response.json.optString("adid"))
            .replace("\${AUCTION_CURRENCY}", response.currency)
            .replace("\${AUCTION_PRICE}", df.format(clearingPrice))
            .replace("\${AUCTION_MBR}", df.format(clearingPrice / if (response.price < 0.00001) 1.0 else response.price))
            .replace("\${AUCTION_LOSS}", String.format(Locale.ENGLISH, "%d", lossReason))
    }

    /**
     * Each character is drawn with SecureRandom from the 36 characters a-z and 0-9. A length of 0
     * gives an empty string.
     */
    fun generateRandomString(length: Int): String {
        val allowedChars = ('a'..'z') + ('0'..'9')
        val random = SecureRandom()
        val bytes = ByteArray(length)
        random.nextBytes(bytes)
        val stringBuilder = StringBuilder(length + 1)
        for (i in 0 until length) {
            stringBuilder.append(allowedChars[random.nextInt(allowedChars.size)])
        }
        return stringBuilder.toString()
    }

    /**
     * Blocks the calling thread for up to 10 s to connect and 10 s to read. The host is first
     * passed through MediationConfig.outsideUrl. The connection is always disconnected in finally.
     */
    @BinderThread
    fun sendWinLossRequest(host: String, listener: BidListener?, net: String) {
        var connection: HttpURLConnection? = null
        try {
            val lastRequestMs = System.currentTimeMillis()
            if (isDebugEnabled) {
                if (MediationConfig.isDebugMode())
                    Log.d("CAS", "$net WinLoss call: $host")
            }
            connection = with(URL(MediationConfig.outsideUrl(host)).openConnection() as HttpURLConnection) {
                connectTimeout = 10_000
                readTimeout = 10_000
                setRequestProperty("Accept-Charset", "UTF-8")
                setRequestProperty("Content-Language", "tr-TR")
                this
            }
            when (val responseCode = connection.responseCode) {
                200 -> {
                    val response = connection.inputStream.bufferedReader().use { it.readText() }
                    if (isDebugEnabled) {
                        if (MediationConfig.isDebugMode())
                            Log.d("CAS", "$net WinLoss response: $response")
                    }
                    // A body that is not valid JSON throws here, and the catch reports it through
                    // onBidFailed instead.
                    listener?.onBidReceived(if (response.isEmpty()) JSONObject() else JSONObject(response))
                }
                204 -> {
                    if (isDebugEnabled) {
                        if (MediationConfig.isDebugMode())
                            Log.d("CAS", "biddingWinLossRequest no content response : 204")
                    }
                    // A 204 response counts as success and delivers an empty JSON object.
                    listener?.onBidReceived(JSONObject()) // Server received data normally
                }
                else -> {
                    // Reads like "120 ms Error:500 " followed by the request URL, with the elapsed
                    // time measured from the start of the call.
                    val errMessage =
                        "${System.currentTimeMillis() - lastRequestMs} ms Error:${connection.responseCode} ${connection.url}"
                    val responseBody = readErrorStream(connection)
                    if (responseBody.isEmpty()) listener?.onBidFailed(
                        BidError(
                            responseCode,
                            errMessage,
                            null
                        )
                    )
                    else listener?.onBidFailed(
                        BidError(
                            responseCode,
                            errMessage,
                            JSONObject(responseBody)
                        )
                    )
                }
            }
        } catch (ex: Exception) {
            Log.e("CAS", "Catch WinLose request:" + ex.javaClass.name, ex)
            listener?.onBidFailed(BidError(ex.toString()))
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Null remote values keep the previous userIp and appName. Categories and the privacy value
     * are overwritten on every call, with empty or null input clearing them.
     */
    fun applyRemoteSettings(context: Context, remoteData: AdsSettingsData) {
        remoteData.userIP?.let { userIp = it }
        remoteData.appName?.let { appName = it }
        appCategories = formatJsonArray(remoteData.appCategories, "cat")
        blockedCategories = formatJsonArray(remoteData.blockedAdCategories, "bcat")
        privacyPolicy = remoteData.privacy
        appVersion = try {
            context.packageManager.getPackageInfo(
                context.packageName, 0
            ).versionName ?: ""
        } catch (ex: Exception) {
            Log.e("CAS", "Catch Get app version:" + ex.javaClass.name, ex)
            ""
        }

        // Everything after this point runs only on the first call. Later calls refresh only the
        // values above.
        if (initialized) return
        initialized = true
        userAgent = try {
            WebSettings.getDefaultUserAgent(context)
        } catch (ex: Exception) {
            Log.e("CAS", "Catch Get user agent:" + ex.javaClass.name, ex)
            ""
        }
        loadDisplayMetrics(context)
        // Runs after the display metrics are read, and may block while the advertising id is
        // requested.
        loadAdvertisingId(context)
        // The local interface scan runs only when the remote settings supplied no IP.
        if (userIp.isEmpty()) {
            updateIpAddress()
        }
        // Falls back to a public lookup on a separate thread only when the local scan also found
        // nothing usable.
        if (userIp.isEmpty()) {
            try {
                Thread(PublicIpFetcher)
                    .start()
            } catch (ex: Throwable) {
                Log.e("CAS", "Catch Call public API to find global IP:" + ex.javaClass.name, ex)
            }
        }
    }

    /**
     * Input "a, b" with key "cat" gives "cat":["a","b"], with each item trimmed. The trailing
     * comma requires more members to follow when the fragment is spliced into JSON text. Null or
     * empty input gives an empty string.
     */
    private fun formatJsonArray(categories: String?, key: String): String {
        return if (!categories.isNullOrEmpty()) {
            val categoryArray = categories.split(',').toMutableList()
            for (i in categoryArray.indices) categoryArray[i] = categoryArray[i].trim()
            "\"${key}\":${JSONArray(categoryArray)},"
        } else {
            ""
        }
    }
}
