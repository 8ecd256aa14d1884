package com.cleversolutions.adapters.ironsource

import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** IronSource demand-only formats through the mediation in test ad mode, with the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class IronSourceTest {
    @Test
    fun interstitialLoadsAndShows() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "IronSource")
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Interstitial") })
        manager.showInterstitial(activity, rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("closed") })
        assertEquals(listOf("shown IronSource", "closed"), rec.events.filter { it == "closed" || it.startsWith("shown") })
    }
}
