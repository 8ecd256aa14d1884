package com.cleversolutions.adapters.fairbid

import android.content.Context
import com.cleversolutions.ads.AdSettings
import com.cleversolutions.ads.bidding.BidResponse
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.MediationSettings
import com.fyber.fairbid.ads.ImpressionData
import org.json.JSONObject

/**
 * The FairBid auction runs inside its SDK: the agent loads while the bid is prepared, and the
 * price of the ad it loaded is the bid.
 */
class FairBidBidding(
    adType: Int,
    info: MediationSettings,
    placementId: Int
) : BiddingNetwork(adType, info, false) {

    val placementId = placementId.toString()

    override fun createAgent(): BaseMediationAd = when (index) {
        1 -> FairBidBannerAd(this)
        4 -> FairBidRewardedAd(placementId, this)
        else -> FairBidInterstitialAd(placementId, this)
    }

    override fun prepare(context: Context, type: Int, adSettings: AdSettings, floor: String) {
        val agent = createAgent()
        this.agent = agent
        startAgent(agent)
        // The agent's load result comes back through onUnitClosed or onUnitReady.
        agent.setLoadListener(this)
        agent.markStarted()
    }

    fun handleImpression(agent: BaseMediationAd, impression: ImpressionData) {
        bidResult = BidResponse(JSONObject(), "", "", "USD", impression.price, "")
        agent.postLoaded()
    }

    fun handleError(agent: BaseMediationAd, message: String) {
        agent.postLoadFailed(message)
        if (this.agent == agent) fail(message)
    }
}
