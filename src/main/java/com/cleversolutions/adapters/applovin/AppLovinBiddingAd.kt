/*
 * Wraps an AppLovin MAX ad unit as a BiddingNetwork. prepare creates one agent for the ad type and
 * starts it, and that agent calls back into onAdLoaded or onAdLoadFailed. onAdLoaded turns the
 * MaxAd revenue into a CPM and a demand name, stores a BidResponse in bidResult and starts expiry.
 * requestBid answers every request with an empty JSON object. network and priceAccuracy are
 * overwritten on each load and read back through netName and getPriceAccuracy, and callbacks from
 * any agent other than the current one are ignored.
 */
package com.cleversolutions.adapters.applovin

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.cleversolutions.ads.bidding.BidResponse
import com.cleversolutions.ads.bidding.BidError
import com.cleversolutions.ads.bidding.BidListener
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.MediationSettings
import java.util.Locale
import org.json.JSONObject

internal class AppLovinBiddingAd(
    adType: Int,
    data: MediationSettings,
    val unitId: String,
    private val adapter: AppLovinAdapter
) : BiddingNetwork(adType, data, false) {

    /**
     * Set to 1 when the CPM came from reported revenue, and to 2 when it came from getBidFloor.
     */
    private var priceAccuracy = 1

    /**
     * Starts as MAX and becomes the network name of each loaded ad, remapped when the revenue is
     * negative.
     */
    private var network = "MAX"

    /**
     * startAgent is called on the new agent before markStarted.
     */
    override fun prepare(
        context: Context,
        testMode: Int,
        adSettings: AdSettings,
        floor: String
    ) {
        // The agent comes from index, and unknown types throw.
        val agent: BaseMediationAd = when (index) {
            2 -> AppLovinInterstitial(this)
            4 -> AppLovinRewarded(this)
            1 -> AppLovinBanner(this)
            else -> throw NotImplementedError()
        }
        startAgent(agent)
        agent.markStarted()
    }

    override fun getPriceAccuracy(): Int {
        return priceAccuracy
    }

    override val netName: String get() {
        return network
    }

    override fun createAgent(): BaseMediationAd {
        // Throws if no agent is current, for example after notifyLoss cleared an expired one.
        return agent!!
    }

    override fun isBidReady(): Boolean {
        // A bid counts as ready only when the base check passes and the current agent also reports
        // ready.
        return super.isBidReady() && agent?.isReady2() == true
    }

    override fun notifyLoss(code: Int, winnerECPM: Double) {
        // Only an expired bid reacts to a loss, by dropping its agent and resetting the bid. An
        // unexpired bid is kept, whatever code and winnerECPM are.
        if (isExpired){
            agent?.logInfo("Ad has Expired")
            agent = null
            resetBid()
        }
    }

    override fun requestBid(winnerPrice: Double, listener: BidListener) {
        // Ignores winnerPrice and replies at once with an empty JSON object.
        listener.onBidReceived(JSONObject())
    }


    /**
     * Resolved through the adapter on each access, so it throws while the adapter's initMain has
     * not run.
     */
    val sdk
        get() = adapter.getSdk()


    fun onAdLoaded(agent: BaseMediationAd, ad: MaxAd?) {
        // Callbacks from an earlier agent are dropped.
        if (this.agent != agent) return
        if (ad == null) {
            agent.postLoadFailed("Loaded but ad info is null")
            fail("Loaded but ad info is null")
            return
        }

        //Process result for MAX price system and highest other Networks CPM
        network = ad.networkName
        // The revenue is multiplied by 1000 to give a CPM, so a revenue of 0.0025 yields 2.5.
        var cpm = ad.revenue * 1000.0
        if (ad.revenue < 0.0) {
            agent.logError("Loaded with unknown price from ${netName}")
            agent.setPriceAccuracy(2)
            priceAccuracy = 2
            // netName reads network, which was just set to ad.networkName, so the match runs on
            // the raw name lowercased. For example, "TikTok" becomes "Pangle".
            network = when (netName.lowercase(Locale.ENGLISH)) {
                // TikTok Ad Network
                "tiktok" -> "Pangle"
                // AppLovin Network
                "applovin" -> adapter.net
                // Facebook Network
                "facebook" -> "Facebook"
                // Pass unknown ad network name
                else -> netName
            }
            // The CPM comes from BidUtils.getBidFloor for the mapped name and ad type, replacing the negative
            // revenue.
            cpm = getBidFloor(netName, index)
        } else {
            agent.setPriceAccuracy(1)
            priceAccuracy = 1
        }

        // The demand field holds the final, possibly remapped network name, and the currency is
        // USD.
        bidResult = BidResponse(JSONObject().put("demand", netName), "", "", "USD", cpm, "")

        // Expiry starts only after a successful result.
        startExpiry()
        reset()
    }

    fun onAdLoadFailed(agent: BaseMediationAd, adUnitId: String?, error: MaxError?) {
        if (this.agent != agent) return
        // A null error is reported as No Fill. Otherwise the code, plus the message joined with
        // the load failure info, goes to handleError.
        if (error == null){
            fail("No Fill")
        }
        else{
            val remoteError = BidError(error.code, error.message + "|" + error.adLoadFailureInfo, null)
            handleError(remoteError, null, -1)
        }
    }


}
