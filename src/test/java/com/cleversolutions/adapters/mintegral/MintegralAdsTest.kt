/*
 * Loads Mintegral interstitial and rewarded ads in test ad mode, shows both, then shows a banner.
 * The interstitial show reuses the Recorder returned by waitLoaded, so the ad it records can be
 * checked for its network.
 */
package com.cleversolutions.adapters.mintegral

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MintegralAdsTest {
    @Test
    fun eachFormatLoadsFromItsBidAndShows() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Mintegral")
        val rec = TestAds.waitLoaded(manager, AdType.Interstitial, AdType.Rewarded)
        TestAds.showFullscreen(activity, manager, AdType.Interstitial, rec)
        // rec.shown is the ad the recorder heard shown, and its network must be Mintegral.
        assertEquals("Mintegral", rec.shown?.getNetwork())

        assertEquals(listOf("shown Mintegral", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Rewarded, Recorder()))

        TestAds.showBanner(activity, manager, AdSize.BANNER, "Mintegral")
    }
}
