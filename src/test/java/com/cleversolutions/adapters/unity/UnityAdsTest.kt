package com.cleversolutions.adapters.unity

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.TestAds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Unity Ads formats through the mediation in test ad mode, with the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class UnityAdsTest {
    @Test
    fun rewardedCompletesBeforeClosed() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Unity")
        assertEquals(listOf("shown Unity", "complete", "closed"), TestAds.showFullscreen(activity, manager, AdType.Rewarded)
            .filter { it == "complete" || it == "closed" || it.startsWith("shown") })
    }

    @Test
    fun bannerLoadsShowsAndClicks() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Unity")
        TestAds.showBanner(activity, manager, AdSize.BANNER, "Unity")
    }
}
