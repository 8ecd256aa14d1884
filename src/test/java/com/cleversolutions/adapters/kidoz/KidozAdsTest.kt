package com.cleversolutions.adapters.kidoz

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CASBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Kidoz's formats through the mediation in test ad mode, with the SDK stand-in and EventBus. */
@RunWith(RobolectricTestRunner::class)
class KidozAdsTest {
    @Test
    fun eachFormatLoadsAndShows() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Kidoz")
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        assertTrue(rec.events.toString(), TestAds.waitFor {
            rec.events.contains("loaded Interstitial") && rec.events.contains("loaded Rewarded")
        })
        val rewarded = Recorder()
        manager.showRewarded(activity, rewarded)
        assertTrue(rewarded.events.toString(), TestAds.waitFor { rewarded.events.contains("closed") })
        assertEquals(listOf("shown Kidoz", "complete", "closed"), rewarded.events)
        val inter = Recorder()
        manager.showInterstitial(activity, inter)
        assertTrue(inter.events.toString(), TestAds.waitFor { inter.events.contains("closed") })
        assertEquals(listOf("shown Kidoz", "closed"), inter.events)

        val banner = Recorder()
        val view = CASBannerView(activity, manager)
        view.size = AdSize.BANNER
        view.loadCallback = banner
        view.contentCallback = banner
        activity.setContentView(view)
        assertTrue(banner.events.toString(), TestAds.waitFor { banner.events.contains("shown Kidoz") })
    }

    @Test
    fun bannerSmallerThan320x50Fails() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Kidoz")
        val banner = Recorder()
        val view = CASBannerView(activity, manager)
        view.size = AdSize.MEDIUM_RECTANGLE
        view.loadCallback = banner
        view.contentCallback = banner
        activity.setContentView(view)
        assertTrue(banner.events.toString(), TestAds.waitFor { banner.events.any { it.startsWith("banner failed") } })
        assertTrue(banner.events.toString(), banner.events.none { it == "shown Kidoz" })
    }
}
