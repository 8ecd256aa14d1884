/*
 * Runs SuperAwesome's interstitial, rewarded and banner ads through a TestAds manager in test ad
 * mode. The first test waits until both full-screen types are loaded before showing either one.
 */
package com.cleversolutions.adapters.awesome

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** SuperAwesome's formats through the mediation in test ad mode, with the SDK stand-in's events. */
@RunWith(RobolectricTestRunner::class)
class SuperAwesomeAdsTest {
    @Test
    fun interstitialAndRewardedLoadAndShowInOrder() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "SuperAwesome")
        val rec = TestAds.waitLoaded(manager, AdType.Interstitial, AdType.Rewarded)
        TestAds.showFullscreen(activity, manager, AdType.Interstitial, rec)
        assertEquals("SuperAwesome", rec.shown?.getNetwork())

        // A fresh Recorder keeps the interstitial's events out. No filter is applied, so exactly
        // these three events must be recorded.
        assertEquals(listOf("shown SuperAwesome", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Rewarded, Recorder()))
    }

    @Test
    fun bannerLoadsShowsAndClicks() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "SuperAwesome")
        TestAds.showBanner(activity, manager, AdSize.BANNER, "SuperAwesome")
    }
}
