/*
 * Runs InMobi bidding for one placement: prepare builds a banner or interstitial agent and loads
 * it on the main thread through LoadAgentTask. The agent reports back through handleBidInfo or
 * handleBidFailure, which turn the result into a USD bid with an expiry or into a failure.
 * requestBid answers at once with an empty JSON object, so the price exists only after the loaded
 * agent calls back.
 */
package com.cleversolutions.adapters.inmobi

import android.content.Context
import androidx.annotation.MainThread
import com.cleversolutions.ads.AdSettings as AdSettings2
import com.cleversolutions.ads.bidding.BidListener
import com.cleversolutions.ads.bidding.BidResponse
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.MediationSettings as MediationSettings2
import com.cleversolutions.basement.TaskScheduler
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import org.json.JSONObject

internal class InMobiBiddingUnit(index: Int, data: MediationSettings2, private val placementId: Long)
    : BiddingNetwork(index, data, false) {

    /**
     * Replaced by the bid's adSourceName field, so netName reports the source that supplied the
     * bid.
     */
    private var networkName = "InMobi"

    fun setNetworkName(value: String) {
        networkName = value
    }

    override val netName: String get() = networkName

    /**
     * Throws if prepare has not yet created the agent.
     */
    override fun createAgent() = agent!!

    override fun prepare(context: Context, testMode: Int, adSettings: AdSettings2, floor: String) {
        // Index 1 builds a banner agent; any other index builds an interstitial agent.
        agent = if (index == 1)
            InMobiBannerAgent(placementId, this)
        else
            InMobiInterstitialAgent(placementId, this)
        TaskScheduler.runOnMain(LoadAgentTask(this, context))
    }

    override fun notifyLoss(lossReason: Int, winnerPrice: Double) {
        // A loss clears the bid only once it has expired; an unexpired bid is kept.
        if (isExpired) {
            agent?.logInfo("Ad has Expired")
            bidResult = null
            resetBid()
        }
    }

    override fun requestBid(floorPrice: Double, listener: BidListener) {
        listener.onBidReceived(JSONObject())
    }


    fun handleBidInfo(agent: BaseMediationAd, info: AdMetaInfo) {
        // Ignores callbacks from an agent that a later prepare has replaced.
        if (this.agent != agent) return
        val infoJSON = info.bidInfo
        setNetworkName(infoJSON.optString("adSourceName", "InMobi"))
        // The bid price comes from the meta info and the currency is fixed to USD.
        bidResult = BidResponse(infoJSON, "", "", "USD", info.bid, "")
        startExpiry()
        reset()
    }

    fun handleBidFailure(agent: BaseMediationAd, status: InMobiAdRequestStatus) {
        if (this.agent != agent) return
        fail(status.message)
    }

    internal interface BiddingAgent {
        @MainThread
        fun load(context: Context, unit: InMobiBiddingUnit)
    }

    companion object {
        internal fun reportError(unit: InMobiBiddingUnit, message: String) {
            unit.fail(message)
        }
    }
}
