/*
 * Runs one myTarget bid from request to load against a local HTTP bid server. The server keeps
 * each request body. It answers with one bid whose id is bid- plus the impression's tagid and
 * whose price is the floor plus 0.5. The test checks that the request carried the adapter's bidder
 * token and the slot, that the bidder kept the bid id, and that an agent made from the bidder
 * loads with that bid. The server is set as the outside server before the manager starts, and the
 * adapter must report initialized before its token is read.
 */
package com.cleversolutions.adapters.mytarget

import android.content.Context
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.internal.bidding.DeviceInfo
import com.cleversolutions.internal.mediation.MediationConfig
import com.cleversolutions.internal.mediation.MediationHost
import com.cleversolutions.internal.mediation.MediationInfoData
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class MyTargetBidderTest {
    @Test
    fun bidRequestCarriesTheBidderTokenAndTheBidLoadsFromBid() {
        // A bid server that keeps the request bodies and bids above the floor for the impression.
        val requests = CopyOnWriteArrayList<JSONObject>()
        // Port 0 lets the system pick a free port, which is read back from server.address when the
        // URL is built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val request = JSONObject(exchange.requestBody.reader().readText())
            requests.add(request)
            val imp = request.getJSONArray("imp").getJSONObject(0)
            // Example: tagid 777 gives the bid id bid-777 that the asserts expect. getDouble needs
            // a bidfloor in the impression, and the price is that floor plus 0.5.
            val bid = JSONObject().put("id", "bid-" + imp["tagid"]).put("impid", imp["id"])
                .put("price", imp.getDouble("bidfloor") + 0.5)
            val body = JSONObject().put("seatbid", JSONArray().put(JSONObject().put("bid", JSONArray().put(bid))))
                .toString().toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        // The system property points the mediation's outside server at this local server.
        System.setProperty(MediationConfig.OUTSIDE_SERVER, "http://127.0.0.1:" + server.address.port)
        val activity = TestAds.activity()
        TestAds.manager(activity, "myTarget")
        assertTrue(TestAds.waitFor { MediationConfig.findNetwork("myTarget")?.isInitialized() == true })
        val adapter = MediationConfig.findNetwork("myTarget") as MyTargetAdapter
        DeviceInfo.userIp = "127.0.0.1"
        val info = MediationInfoData("myTarget", "", "{\"inter_rtb\":777}")
        // 777 is the same slot as inter_rtb in the info JSON, and it must come back as the
        // request's tagid.
        val bidder = MyTargetBidder(2, info, 777, null, adapter)

        // requests.single() right after prepare needs exactly one request to have reached the
        // server by the time prepare returns.
        bidder.prepare(activity, 1, CleverAdsCore.defaultConfig, "0.5")
        val request = requests.single()
        assertTrue(adapter.bidderToken.isNotEmpty())
        assertEquals(adapter.bidderToken, request.getJSONObject("user").getJSONObject("ext")["buyeruid"])
        assertEquals("777", request.getJSONArray("imp").getJSONObject(0)["tagid"])
        assertEquals("bid-777", bidder.bidToken)

        val logs = CopyOnWriteArrayList<String>()
        // A minimal host that records every log line, debug or not, so the load message can be
        // searched. Unit errors are ignored.
        val host = object : MediationHost {
            override val context: Context get() = activity
            override fun log(message: String) { logs.add(message) }
            override fun log(message: String, onlyDebug: Boolean) { logs.add(message) }
            override fun onUnitError(unit: BaseMediationAd) {}
        }
        val agent = bidder.createAgent()
        agent.initialize(AdType.Interstitial, host, bidder.getBidPrice(), info)
        // The agent takes its price and info from the bidder. The log line ending "Load with bid:
        // bid-777" shows it loaded with the bid id the server returned.
        agent.markStarted()
        assertTrue(logs.toString(), TestAds.waitFor { agent.isAvailable() })
        assertTrue(logs.toString(), logs.any { it.endsWith("Load with bid: bid-777") })
        server.stop(0)
    }
}
