/*
 * Runs the interstitial auction against a local bid server. Each test builds a MediationManager
 * whose waterfall is AdMob plus the given HTTP bidders. It then checks the bid requests, the win
 * and loss notices and which ad is shown. start points the outside-server system property at the
 * bid server. stop restores the earlier value, or a fixed local address if there was none. manager
 * sets test mode and no impression interval on the shared default config, then registers the field
 * Recorder, which the no-bid test replaces on each round.
 */
package com.cleversolutions.ads

import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.internal.AdsSettingsData
import com.cleversolutions.internal.ContextService
import com.cleversolutions.internal.MediationSettings
import com.cleversolutions.internal.mediation.MediationConfig
import com.cleversolutions.internal.mediation.MediationInfoData
import com.cleversolutions.internal.mediation.MediationManager
import com.cleversolutions.stubs.bidding.BidServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The auction: HTTP bidders against an AdMob waterfall, with a bid server stand-in on this machine. */
@RunWith(RobolectricTestRunner::class)
class BiddingTest {
    private val server = BidServer()
    private val activity = TestAds.activity()
    private var rec = Recorder()
    /**
     * Holds the property value from before start so stop can put it back.
     */
    private var outside: String? = null

    @Before
    fun start() {
        server.start()
        outside = System.getProperty(MediationConfig.OUTSIDE_SERVER)
        System.setProperty(MediationConfig.OUTSIDE_SERVER, server.baseUrl)
    }

    @After
    fun stop() {
        System.setProperty(MediationConfig.OUTSIDE_SERVER, outside ?: "http://127.0.0.1:9")
        server.stop()
    }

    /** Interstitial waterfall of AdMob at [admobEcpm] after the given bidders (network to its eCPM). */
    private fun manager(admobEcpm: Float, vararg bidders: Pair<String, Float>): MediationManager {
        CleverAdsCore.defaultConfig.isTestMode = true
        CleverAdsCore.defaultConfig.impressionInterval = 0
        ContextService.setContextProvider(TestAds.provider(activity))
        // AdMob is always at index 0, followed by the bidders in the order given.
        val nets = listOf("AdMob" to admobEcpm) + bidders
        // One eCPM per network in the same order, and the same array fills all three eCPM
        // arguments of AdsSettingsData.
        val ecpm = FloatArray(nets.size) { nets[it].second }
        // SETTINGS.getValue throws for a network missing from the map, so only AdMob, Vungle,
        // Facebook and myTarget can be used. The third IntArray lists every index from 0 to n-1.
        val data = AdsSettingsData(
            Array(nets.size) { MediationInfoData(nets[it].first, "", SETTINGS.getValue(nets[it].first)) },
            IntArray(0), IntArray(nets.size) { it }, IntArray(0), ecpm, ecpm, ecpm
        )
        // Clearing lastPageAd keeps the last page ad out of the results, so a show can only come
        // from AdMob or a bidder.
        return MediationManager("bid", data, 2, CleverAdsCore.defaultConfig as MediationSettings, null).also {
            it.lastPageAd = null
            it.getLoadCallbacks().add(rec)
        }
    }

    /** The impression id of the n-th bid request. */
    private fun bidId(n: Int) = JSONObject(server.bodies[n]).getJSONArray("imp").getJSONObject(0).getString("id")

    private fun showInterstitial(manager: MediationManager) {
        // Waits for a load before showing and for closed after, so the show has ended when this
        // returns.
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Interstitial") })
        manager.showInterstitial(activity, rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("closed") })
    }

    @Test
    fun bidAboveTheWaterfallWinsAndShows() {
        // Facebook is asked first (no floor in its request: bids 0.5), Vungle next with floor 0.50: bids 1.1.
        val manager = manager(0.2f, "Facebook" to 2f, "Vungle" to 1f)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Interstitial") })
        // Two notices are expected, one for each bidder.
        assertTrue(server.notices.toString(), TestAds.waitFor { server.notices.size == 2 })
        // Cleared at the next bid below the winner; the loser hears the winning price.
        assertTrue(server.notices.toString(), server.notices.contains("/win?imp=${bidId(1)}&price=0.5"))
        assertTrue(server.notices.toString(), server.notices.contains("/loss?imp=${bidId(0)}&reason=102&price=1.1"))
        showInterstitial(manager)
        assertEquals("shown Vungle", rec.events.first { it.startsWith("shown") })
        assertEquals(1, rec.shown!!.getPriceAccuracy())
        // The shown ad carries Vungle's bid of 1.1 as its price, not its configured eCPM of 1.
        assertEquals(1.1, rec.shown!!.getPrice(), 0.001)
    }

    @Test
    fun bidBelowTheWaterfallLosesAndTheWaterfallShows() {
        // AdMob at 5 stands above the bid here, so the only notice is a loss carrying 5, the
        // waterfall's price.
        val manager = manager(5f, "Vungle" to 1f)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Interstitial") })
        assertTrue(TestAds.waitFor { server.notices.isNotEmpty() })
        assertEquals(listOf("/loss?imp=${bidId(0)}&reason=103&price=5"), server.notices)
        showInterstitial(manager)
        assertEquals("shown AdMob", rec.events.first { it.startsWith("shown") })
    }

    @Test
    fun noBidAndServerErrorLetTheWaterfallGoOn() {
        // A 204 and a 500 must both leave AdMob to show. Each round sends exactly one more request
        // and no notice is sent in either round.
        for (status in listOf(204, 500)) {
            server.respondWith(status)
            // A fresh Recorder each round, because showInterstitial waits on "loaded Interstitial"
            // and "closed", which the previous round already recorded.
            rec = Recorder()
            val asked = server.requests.size
            showInterstitial(manager(0.2f, "Vungle" to 1f))
            assertEquals("shown AdMob", rec.events.first { it.startsWith("shown") })
            assertEquals(asked + 1, server.requests.size)
        }
        assertTrue(server.notices.isEmpty())
    }

    @Test
    fun eachBidderPostsItsImpressionAndFloor() {
        manager(0.2f, "Vungle" to 3f, "myTarget" to 2f, "Facebook" to 1f)
        assertTrue(server.requests.toString(), TestAds.waitFor { server.bodies.size == 3 })
        // Requests come in the order listed, which here is also highest eCPM first. Each goes to a
        // path built from that network's settings: Vungle's EndPointID ep1, myTarget's fixed path,
        // and Facebook's appId fb1.
        assertEquals(listOf("/bid/t/ep1", "/api/bid", "/fb1/placementbid.ortb"), server.requests)
        val floors = server.bodies.map { body ->
            val imp = JSONObject(body).getJSONArray("imp").getJSONObject(0)
            // The request id equals its impression id, the value bidId reads from the impression.
            assertEquals(JSONObject(body).getString("id"), imp.getString("id"))
            // -1.0 is returned for an impression without a bidfloor.
            imp.optDouble("bidfloor", -1.0)
        }
        // The floor rises with each bid: Vungle 0 -> 0.5, then myTarget at 0.5 (Facebook's request has no floor).
        assertEquals(listOf(0.0, 0.5), floors.take(2))
    }

    companion object {
        /**
         * Per-network settings JSON used by manager. myTarget's inter_rtb of 777 matches the slot
         * that MyTargetBidderTest expects as the tagid.
         */
        val SETTINGS = mapOf(
            "AdMob" to "{\"inter_AdUnit\":\"admob1\"}",
            "Vungle" to "{\"ApplicationID\":\"app1\",\"PublisherID\":\"pub1\",\"EndPointID\":\"ep1\",\"inter_rtb\":\"v1\"}",
            "Facebook" to "{\"appId\":\"fb1\",\"platformId\":\"pl1\",\"inter_rtb\":\"fbunit\",\"inter_PlacementID\":\"fbp\"}",
            "myTarget" to "{\"appId\":\"mt1\",\"inter_rtb\":777,\"inter_SlotID\":10138}"
        )
    }
}
