/*
 * Banner agent for an InMobi bidding unit: load builds and loads the banner view, and the listener
 * reports each load result both to the mediation and to the unit, as the bid or its failure.
 * startLoad later only checks that the view is still held, and dispose hands the view to
 * destroyTarget, which also destroys the InMobi banner.
 */
package com.cleversolutions.adapters.inmobi

import android.content.Context
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiBanner
import com.inmobi.ads.listeners.BannerAdEventListener

/**
 * InMobi banner view. Its unit loads it to learn the bid, so it is loaded before it is bound.
 */
internal class InMobiBannerAgent(
    private val placementId: Long,
    private val unit: InMobiBiddingUnit
) : BannerMediationAd(), InMobiBiddingUnit.BiddingAgent {

    override var view: InMobiBanner? = null

    override fun load(context: Context, unit: InMobiBiddingUnit) {
        val banner = InMobiBanner(context, placementId)
        banner.setListener(EventListener())
        banner.layoutParams = createLayoutParams()
        // Stored before loading, so dispose can reach the view even while its load is pending.
        view = banner
        banner.load()
    }

    override fun startLoad() {
        // The view was loaded with the bid; this only reports whether it is still there.
        if (view != null) postLoaded()
        else postLoadFailed("Ad is not loaded")
    }

    override fun destroyTarget(target: Any) {
        super.destroyTarget(target)
        (target as? InMobiBanner)?.destroy()
    }

    override fun dispose() {
        super.dispose()
        postDestroyTarget(view)
        view = null
    }

    private inner class EventListener : BannerAdEventListener() {
        override fun onAdLoadSucceeded(ad: InMobiBanner, info: AdMetaInfo) {
            postLoaded()
            // Loaded is posted before the bid info goes to the unit.
            unit.handleBidInfo(this@InMobiBannerAgent, info)
        }

        override fun onAdLoadFailed(ad: InMobiBanner, status: InMobiAdRequestStatus) {
            postLoadFailed(status.message)
            unit.handleBidFailure(this@InMobiBannerAgent, status)
        }

        override fun onAdClicked(ad: InMobiBanner, params: Map<Any, Any>?) = postContentOpened()
    }
}
