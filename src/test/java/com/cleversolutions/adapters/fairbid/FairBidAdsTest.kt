/*
 * Runs FairBid's formats through a TestAds manager and checks each format's recorded events,
 * filtering out the other full-screen type's events. The last test builds an interstitial agent
 * directly, with an empty spot id. It checks that the failed load reaches the load listener as a
 * ready callback and that the agent is left not ready.
 */
package com.cleversolutions.adapters.fairbid

import android.view.ViewGroup
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.TestAds
import com.fyber.fairbid.ads.banner.BannerAdView
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.internal.mediation.MediationEventListener
import com.cleversolutions.internal.mediation.MediationInfoData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** FairBid's formats through the mediation in test ad mode; its SDK stand-in loads through com.fyber.a.a.a. */
@RunWith(RobolectricTestRunner::class)
class FairBidAdsTest {
    @Test
    fun interstitialLoadsAndShows() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "FairBid")
        // Any event naming Rewarded is dropped, since both full-screen types load in the same
        // manager.
        assertEquals(listOf("loaded Interstitial", "shown FairBid", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Interstitial).filter { !it.contains("Rewarded") })
    }

    @Test
    fun rewardedLoadsShowsCompletesAndCloses() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "FairBid")
        assertEquals(listOf("loaded Rewarded", "shown FairBid", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Rewarded).filter { !it.contains("Interstitial") })
    }

    @Test
    fun bannerLoadsShowsAndClicks() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "FairBid")
        TestAds.showBanner(activity, manager, AdSize.BANNER, "FairBid") {
            // The adapter puts the SDK's BannerAdView inside its own container
            (it.getChildAt(0) as ViewGroup).getChildAt(0) as BannerAdView
        }
    }

    @Test
    fun marketplaceFailureReachesTheAdapterAsLoadFailure() {
        // Uses MediationInfoData.demoId as settings; the bidding unit is built directly, not
        // through a manager.
        val bidding = FairBidBidding(2, MediationInfoData("FairBid", "", MediationInfoData.demoId), 1)
        // An empty spot id: the marketplace loader fails and b_2 reports FAILED_TO_LOAD_AD to the bridge
        val agent = FairBidInterstitialAd("", bidding)
        var failed: BaseMediationAd? = null
        // The failure arrives through onUnitReady, so the listener records which unit called back.
        agent.setLoadListener(object : MediationEventListener {
            override fun onUnitReady(unit: BaseMediationAd) { failed = unit }
            override fun onUnitClosed(unit: BaseMediationAd) { }
        })
        // Starts the load; the listener set above must already be in place.
        agent.markStarted()
        assertTrue(TestAds.waitFor { failed != null })
        assertSame(agent, failed)
        // The callback came, but the agent holds no ad.
        assertFalse(agent.isReady2())
    }
}
