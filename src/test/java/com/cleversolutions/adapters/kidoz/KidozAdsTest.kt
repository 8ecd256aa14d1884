package com.cleversolutions.adapters.kidoz

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CASBannerView
import com.cleversolutions.internal.mediation.MediationInfoData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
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
        TestAds.waitLoaded(manager, AdType.Interstitial, AdType.Rewarded)
        assertEquals(listOf("shown Kidoz", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Rewarded, Recorder()))
        assertEquals(listOf("shown Kidoz", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Interstitial, Recorder()))

        TestAds.showBanner(activity, manager, AdSize.BANNER, "Kidoz") { null }
    }

    @Test
    fun bannerSmallerThan320x50TakesTheFallback() {
        val info = MediationInfoData("Kidoz", "", MediationInfoData.demoId)
        assertThrows(NotImplementedError::class.java) { KidozAdapter().initBanner(info, AdSize.MEDIUM_RECTANGLE) }

        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Kidoz")
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        val view = CASBannerView(activity, manager)
        view.size = AdSize.MEDIUM_RECTANGLE
        view.contentCallback = rec
        activity.setContentView(view)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Interstitial") })
        assertFalse(rec.events.toString(), TestAds.waitFor(2_000) { rec.events.contains("shown Kidoz") })
    }
}
