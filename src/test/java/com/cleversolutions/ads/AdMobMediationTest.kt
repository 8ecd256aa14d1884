package com.cleversolutions.ads

import android.view.ViewGroup
import com.cleversolutions.ads.android.CASBannerView
import com.cleversolutions.ads.android.R
import com.cleversolutions.ads.android.CleverAdsCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Interstitial, rewarded and banner ads of the AdMob adapter through the mediation. */
@RunWith(RobolectricTestRunner::class)
class AdMobMediationTest {
    private val activity = TestAds.activity()
    private val rec = Recorder()

    @Before
    fun reset() {
        CleverAdsCore.defaultConfig.impressionInterval = 0
        CleverAdsCore.defaultConfig.impressionState = 0
    }

    @Test
    fun interstitialLoadsShowsAndLoadsAgain() {
        val manager = TestAds.manager(activity, "AdMob")
        manager.getLoadCallbacks().add(rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Interstitial") })
        manager.showInterstitial(activity, rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("closed") })
        assertEquals(listOf("shown AdMob", "complete", "closed"), rec.events.filter { !it.startsWith("load") })
        assertEquals("AdMob", manager.getLastShownMediation(AdType.Interstitial))
        assertTrue(TestAds.waitFor { rec.events.count { it == "loaded Interstitial" } == 2 })
    }

    @Test
    fun rewardedCompletesBeforeClosing() {
        val manager = TestAds.manager(activity, "AdMob")
        manager.getLoadCallbacks().add(rec)
        assertTrue(TestAds.waitFor { rec.events.contains("loaded Rewarded") })
        manager.showRewarded(activity, rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("closed") })
        assertEquals(listOf("shown AdMob", "complete", "closed"), rec.events.filter { !it.startsWith("load") })
    }

    @Test
    fun bannerShowsReportsClickAndReloadsOnResize() {
        val manager = TestAds.manager(activity, "AdMob")
        val view = CASBannerView(activity, manager)
        view.loadCallback = rec
        view.contentCallback = rec
        activity.setContentView(view)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("shown AdMob") })
        assertEquals("AdView", view.getChildAt(0).javaClass.simpleName)
        view.getChildAt(0).performClick()
        assertTrue(TestAds.waitFor { rec.events.contains("clicked") })
        val shows = rec.events.count { it == "shown AdMob" }
        view.size = AdSize.MEDIUM_RECTANGLE
        assertTrue(TestAds.waitFor { rec.events.count { it == "shown AdMob" } > shows })
        assertEquals(AdSize.MEDIUM_RECTANGLE, view.size)
    }

    @Test
    fun bannerFromLayoutTakesItsSizeAndDisabledBannerFails() {
        val manager = TestAds.manager(activity, "AdMob")
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.bannerSize, "leaderboard").build()
        val view = CASBannerView(activity, attrs)
        assertEquals(AdSize.LEADERBOARD, view.size)
        view.loadCallback = rec
        activity.setContentView(view, ViewGroup.LayoutParams(-1, -2))
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("banner loaded") })
        manager.setTypeEnabled(AdType.Banner, false)
        val disabled = CASBannerView(activity, manager)
        disabled.loadCallback = rec
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("banner failed 1") })
    }
}
