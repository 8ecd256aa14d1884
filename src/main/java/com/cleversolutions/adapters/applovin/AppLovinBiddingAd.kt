package com.cleversolutions.adapters.applovin

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.cleversolutions.ads.bidding.a_2
import com.cleversolutions.ads.bidding.b_2
import com.cleversolutions.ads.bidding.c_2
import com.cleversolutions.ads.bidding.d_2
import com.cleversolutions.ads.i
import com.cleversolutions.ads.mediation.h
import com.cleversolutions.ads.mediation.l
import java.util.Locale
import org.json.JSONObject

internal class AppLovinBiddingAd(
    adType: Int,
    data: l,
    val unitId: String,
    private val adapter: AppLovinAdapter
) : d_2(adType, data, false) {

    private var priceAccuracy = 1

    private var network = "MAX"

    override fun a(
        context: Context,
        adType: Int,
        adSettings: i,
        adMarkup: String
    ) {
        // The agent comes from q(), not the adType argument, and unknown types throw.
        val agent: h = when (q()) {
            2 -> AppLovinInterstitial(this)
            4 -> AppLovinRewarded(this)
            1 -> AppLovinBanner(this)
            else -> throw NotImplementedError()
        }
        c(agent)
        agent.d()
    }

    override fun getPriceAccuracy(): Int {
        return priceAccuracy
    }

    override fun o(): String {
        return network
    }

    override fun r(): h {
        return k()!!
    }

    override fun s(): Boolean {
        // This is false whenever no agent is attached.
        return super.s() && k()?.u() == true
    }

    override fun a(code: Int, winnerECPM: Double) {
        if (t()){
            k()?.b("Ad has Expired")
            d(null)
            u()
        }
    }

    override fun a(timeoutMillis: Double, listener: c_2) {
        // The reply is always an empty JSON object. The price is set later in onAdLoaded.
        listener.a(JSONObject())
    }


    val sdk
        get() = adapter.getSdk()


    fun onAdLoaded(agent: h, ad: MaxAd?) {
        // Callbacks from an agent that is no longer the current one are ignored.
        if (k() != agent) return
        if (ad == null) {
            agent.a("Loaded but ad info is null")
            a("Loaded but ad info is null")
            return
        }

        //Process result for MAX price system and highest other Networks CPM
        network = ad.networkName
        // Revenue is per impression in USD, so 0.0025 becomes a CPM of 2.5. A negative revenue
        // means the price is unknown.
        var cpm = ad.revenue * 1000.0
        if (ad.revenue < 0.0) {
            agent.e("Loaded with unknown price from ${o()}")
            agent.c(2)
            priceAccuracy = 2
            // The network name is normalized before lookup, and "applovin" maps to this adapter's
            // own net name.
            network = when (o().lowercase(Locale.ENGLISH)) {
                // TikTok Ad Network
                "tiktok" -> "Pangle"
                // AppLovin Network
                "applovin" -> adapter.net
                // Facebook Network
                "facebook" -> "Facebook"
                // Pass unknown ad network name
                else -> o()
            }
            // The CPM comes from d_2.d.a for the mapped name and ad type, replacing the negative
            // revenue.
            cpm = d_2.d.a(o(), q())
        } else {
            agent.c(1)
            priceAccuracy = 1
        }

        a(a_2(JSONObject().put("demand", o()), "", "", "USD", cpm, ""))

        v()
        this.h()
    }

    fun onAdLoadFailed(agent: h, adUnitId: String?, error: MaxError?) {
        if (k() != agent) return
        // A null error is treated as No Fill.
        if (error == null){
            a("No Fill")
        }
        else{
            // The message and load failure info are joined with "|".
            val remoteError = b_2(error.code, error.message + "|" + error.adLoadFailureInfo, null)
            a(remoteError, null, -1)
        }
    }


}
