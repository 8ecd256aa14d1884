/*
 * Runs the Facebook network's interstitial, rewarded and banner ads through a TestAds manager. It
 * then tests the network's bidding unit directly against a local BidServer. Outside requests reach
 * that server through the OUTSIDE_SERVER system property, which MediationConfig.outsideUrl reads
 * to replace the base URL while keeping the path.
 */
package com.cleversolutions.adapters.audiencenet

import android.view.ViewGroup
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.internal.mediation.MediationConfig
import com.cleversolutions.internal.mediation.MediationInfoData
import com.cleversolutions.stubs.bidding.BidServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudienceNetTest {
    @Test
    fun interstitialLoadsAndShows() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Facebook")
        // Load events are filtered out; the interstitial is expected to report "complete" as well.
        assertEquals(listOf("shown Facebook", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Interstitial).filter { !it.startsWith("loaded") })
    }

    @Test
    fun rewardedLoadsAndShows() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Facebook")
        assertEquals(listOf("shown Facebook", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Rewarded).filter { !it.startsWith("loaded") })
    }

    @Test
    fun bannerLoadsShowsAndClicks() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Facebook")
        val rec = Recorder()
        // The click target is the first child inside the adapter's own container view.
        TestAds.showBanner(activity, manager, AdSize.MEDIUM_RECTANGLE, "Facebook", rec) {
            assertTrue(rec.events.contains("banner loaded"))
            (it.getChildAt(0) as ViewGroup).getChildAt(0)
        }
    }

    @Test
    fun biddingSendsAnOpenRtbRequestAndReadsTheBid() {
        val server = BidServer()
        server.start()
        // Set before the bidder runs, so its request goes to the local server with the path kept.
        System.setProperty(MediationConfig.OUTSIDE_SERVER, server.baseUrl)
        val activity = TestAds.activity()
        // Built directly rather than through a manager; the app id app1 shows up in the request
        // path checked below.
        val bidder = AudienceNetBidding(2, MediationInfoData("Facebook", "", "{}"), "app1", "platform1", "unit1", null)

        bidder.prepare(activity, 1, CleverAdsCore.defaultConfig, "0")
        // Exactly one request, to the placement bid path under app1.
        assertEquals(listOf("/app1/placementbid.ortb"), server.requests)
        // The stand-in bids for the request's impression, which is the bid id the unit keeps.
        assertTrue(bidder.bidId.isNotEmpty())
        assertEquals("<stand-in ad 1 for ${bidder.bidId}>", bidder.bidToken)
        // Only a lower bound on the price is checked.
        assertTrue(bidder.getBidPrice() >= 0.5)
        assertTrue(bidder.createAgent() is AudienceNetInterstitial)
        server.stop()
    }
}
