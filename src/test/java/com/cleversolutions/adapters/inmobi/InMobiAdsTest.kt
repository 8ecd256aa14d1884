package com.cleversolutions.adapters.inmobi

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
class InMobiAdsTest {
    @Test
    fun interstitialAndBannerLoadWithTheirBidAndShow() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "InMobi")
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Interstitial") })
        manager.showInterstitial(activity, rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("closed") })
        assertEquals("InMobi", rec.shown?.getNetwork())
        // The demo interstitial placement ends in 25: the stand-in's bid for it is 3.0.
        assertEquals(3.0, rec.shown!!.getPrice(), 0.001)

        val banner = Recorder()
        val view = CASBannerView(activity, manager)
        view.size = AdSize.BANNER
        view.loadCallback = banner
        view.contentCallback = banner
        activity.setContentView(view)
        assertTrue(banner.events.toString(), TestAds.waitFor { banner.events.contains("shown InMobi") })
        view.getChildAt(0).performClick()
        assertTrue(banner.events.toString(), TestAds.waitFor { banner.events.contains("clicked") })
    }
}
