package com.cleversolutions.adapters.audiencenet

import android.view.ViewGroup
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CASBannerView
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.internal.bidding.DeviceInfo
import com.cleversolutions.internal.mediation.MediationInfoData
import com.facebook.ads.BidderTokenProvider
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLStreamHandler
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AudienceNetTest {
    @Test
    fun interstitialLoadsAndShows() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Facebook")
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Interstitial") })
        manager.showInterstitial(activity, rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("closed") })
        assertEquals(listOf("shown Facebook", "complete", "closed"), rec.events.filter { !it.startsWith("loaded") })
    }

    @Test
    fun rewardedLoadsAndShows() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Facebook")
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Rewarded") })
        manager.showRewarded(activity, rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("closed") })
        assertEquals(listOf("shown Facebook", "complete", "closed"), rec.events.filter { !it.startsWith("loaded") })
    }

    @Test
    fun bannerLoadsShowsAndClicks() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Facebook")
        val rec = Recorder()
        val view = CASBannerView(activity, manager)
        view.size = AdSize.MEDIUM_RECTANGLE
        view.loadCallback = rec
        view.contentCallback = rec
        activity.setContentView(view)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("shown Facebook") })
        assertTrue(rec.events.contains("banner loaded"))
        (view.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("clicked") })
    }

    @Test
    fun biddingSendsAnOpenRtbRequestAndReadsTheBid() {
        // A bid server on this machine: it bids above the floor for the request's impression.
        val requests = CopyOnWriteArrayList<Pair<JSONObject, String?>>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val request = JSONObject(exchange.requestBody.reader().readText())
            requests.add(request to exchange.requestHeaders.getFirst("X-FB-Pool-Routing-Token"))
            val imp = request.getJSONArray("imp").getJSONObject(0)
            val bid = JSONObject().put("impid", imp["id"]).put("price", 1.5).put("adm", "bid-" + imp["tagid"])
            val body = JSONObject().put("seatbid", JSONArray().put(JSONObject().put("bid", JSONArray().put(bid))))
                .toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // This test process sends the bidder's https endpoint to that server.
        URL.setURLStreamHandlerFactory { protocol ->
            if (protocol != "https") null else object : URLStreamHandler() {
                override fun openConnection(url: URL) =
                    URL("http", "127.0.0.1", server.address.port, url.file).openConnection()
            }
        }
        val activity = TestAds.activity()
        DeviceInfo.userIp = "127.0.0.1"
        val bidder = AudienceNetBidding(2, MediationInfoData("Facebook", "", "{}"), "app1", "platform1", "unit1", null)

        bidder.prepare(activity, 1, CleverAdsCore.defaultConfig, "0")
        val (request, routingToken) = requests.single()
        val token = BidderTokenProvider.getBidderToken(activity)
        assertEquals(token, routingToken)
        assertEquals(token, request.getJSONObject("user")["buyeruid"])
        val imp = request.getJSONArray("imp").getJSONObject(0)
        assertEquals(request["id"], imp["id"])
        assertEquals(listOf("unit1", 1), listOf(imp["tagid"], imp["instl"]))
        assertEquals("127.0.0.1", request.getJSONObject("device")["ip"])
        assertEquals("platform1", request.getJSONObject("ext")["platformid"])
        assertEquals("bid-unit1", bidder.bidToken)
        assertEquals(1.5, bidder.getBidPrice(), 0.0)
        assertTrue(bidder.createAgent() is AudienceNetInterstitial)
        server.stop(0)
    }
}
