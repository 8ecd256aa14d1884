package com.cleversolutions.adapters.mintegral

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CASBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MintegralAdsTest {
    @Test
    fun eachFormatLoadsFromItsBidAndShows() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Mintegral")
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        assertTrue(rec.events.toString(), TestAds.waitFor {
            rec.events.containsAll(listOf("loaded Interstitial", "loaded Rewarded"))
        })
        manager.showInterstitial(activity, rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("closed") })
        assertEquals("Mintegral", rec.shown?.getNetwork())

        val reward = Recorder()
        manager.showRewarded(activity, reward)
        assertTrue(reward.events.toString(), TestAds.waitFor { reward.events.contains("closed") })
        assertEquals(listOf("shown Mintegral", "complete", "closed"), reward.events)

        val banner = Recorder()
        val view = CASBannerView(activity, manager)
        view.size = AdSize.BANNER
        view.loadCallback = banner
        view.contentCallback = banner
        activity.setContentView(view)
        assertTrue(banner.events.toString(), TestAds.waitFor { banner.events.contains("shown Mintegral") })
        view.getChildAt(0).performClick()
        assertTrue(banner.events.toString(), TestAds.waitFor { banner.events.contains("clicked") })
    }
}
