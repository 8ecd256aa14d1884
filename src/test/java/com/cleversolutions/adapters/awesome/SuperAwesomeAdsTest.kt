package com.cleversolutions.adapters.awesome

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CASBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        assertTrue(rec.events.toString(), TestAds.waitFor {
            rec.events.contains("loaded Interstitial") && rec.events.contains("loaded Rewarded")
        })
        manager.showInterstitial(activity, rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("closed") })
        assertEquals("SuperAwesome", rec.shown?.getNetwork())

        val rewarded = Recorder()
        manager.showRewarded(activity, rewarded)
        assertTrue(rewarded.events.toString(), TestAds.waitFor { rewarded.events.contains("closed") })
        assertEquals(listOf("shown SuperAwesome", "complete", "closed"), rewarded.events)
    }

    @Test
    fun bannerLoadsShowsAndClicks() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "SuperAwesome")
        val rec = Recorder()
        val view = CASBannerView(activity, manager)
        view.size = AdSize.BANNER
        view.loadCallback = rec
        view.contentCallback = rec
        activity.setContentView(view)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("shown SuperAwesome") })
        view.getChildAt(0).performClick()
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("clicked") })
    }
}
