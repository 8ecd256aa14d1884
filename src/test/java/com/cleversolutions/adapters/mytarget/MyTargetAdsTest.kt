/*
 * Loads myTarget interstitial and rewarded ads through the mediation in test ad mode, checks the
 * event order of each show, then shows a medium rectangle banner. The banner gets its own Recorder
 * so the order of its events can be read after the helper returns.
 */
package com.cleversolutions.adapters.mytarget

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyTargetAdsTest {
    @Test
    fun eachFormatLoadsAndShowsThroughTheMediation() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "myTarget")
        TestAds.waitLoaded(manager, AdType.Interstitial, AdType.Rewarded)

        // The interstitial reports complete too, in the same sequence as the rewarded ad.
        assertEquals(listOf("shown myTarget", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Interstitial, Recorder()))

        assertEquals(listOf("shown myTarget", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Rewarded, Recorder()))

        val banner = Recorder()
        TestAds.showBanner(activity, manager, AdSize.MEDIUM_RECTANGLE, "myTarget", banner)
        // Until the network fills, test ad mode shows the last page ad in the banner.
        assertTrue(banner.events.toString(), banner.events.indexOf("shown myTarget") < banner.events.indexOf("clicked"))
    }
}
