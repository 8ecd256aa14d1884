package com.cleversolutions.adapters.unity

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CASBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Rewarded") })
        manager.showRewarded(activity, rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("closed") })
        assertEquals(listOf("shown Unity", "complete", "closed"),
            rec.events.filter { it == "complete" || it == "closed" || it.startsWith("shown") })
    }

    @Test
    fun bannerLoadsShowsAndClicks() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Unity")
        val rec = Recorder()
        val view = CASBannerView(activity, manager)
        view.size = AdSize.BANNER
        view.loadCallback = rec
        view.contentCallback = rec
        activity.setContentView(view)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("shown Unity") })
        view.getChildAt(0).performClick()
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("clicked") })
    }
}
