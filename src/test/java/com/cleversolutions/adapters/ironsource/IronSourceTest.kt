package com.cleversolutions.adapters.ironsource

import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.TestAds
import org.junit.Assert.assertEquals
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
        assertEquals(listOf("shown IronSource", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Interstitial).filter { it == "closed" || it.startsWith("shown") })
    }
}
