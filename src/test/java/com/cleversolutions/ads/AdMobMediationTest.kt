/*
 * Exercises the AdMob adapter through managers built by TestAds. It covers an interstitial show
 * followed by an automatic reload, rewarded events, a banner click and resize, a timed banner
 * refresh, a banner sized from layout attributes, and a banner load with the type disabled.
 * activity and rec are fields, so JUnit makes new ones for each test. CleverAdsCore.defaultConfig
 * is shared across tests, which is why reset restores its values before each one.
 */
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
        // An interval of 0 lets shows follow each other at once. bannerInterval goes back to 30
        // because visibleBannerRefreshesWhenItsIntervalEnds lowers it to 6.
        CleverAdsCore.defaultConfig.impressionInterval = 0
        CleverAdsCore.defaultConfig.impressionState = 0
        CleverAdsCore.defaultConfig.bannerInterval = 30
    }

    @Test
    fun interstitialLoadsShowsAndLoadsAgain() {
        val manager = TestAds.manager(activity, "AdMob")
        TestAds.waitLoaded(manager, AdType.Interstitial, rec = rec)
        TestAds.showFullscreen(activity, manager, AdType.Interstitial, rec)
        // Load events are left out, so only the show sequence is compared.
        assertEquals(listOf("shown AdMob", "complete", "closed"), rec.events.filter { !it.startsWith("load") })
        assertEquals("AdMob", manager.getLastShownMediation(AdType.Interstitial))
        // A second "loaded Interstitial" means the manager loaded again after the close without
        // being asked.
        assertTrue(TestAds.waitFor { rec.events.count { it == "loaded Interstitial" } == 2 })
    }

    @Test
    fun rewardedCompletesBeforeClosing() {
        val manager = TestAds.manager(activity, "AdMob")
        assertEquals(listOf("shown AdMob", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Rewarded).filter { !it.startsWith("load") })
    }

    @Test
    fun bannerShowsReportsClickAndReloadsOnResize() {
        val manager = TestAds.manager(activity, "AdMob")
        val view = TestAds.showBanner(activity, manager, null, "AdMob", rec) {
            assertEquals("AdView", it.getChildAt(0).javaClass.simpleName)
            it.getChildAt(0)
        }
        // Shows counted before the resize make the wait below pass only on a show that comes after
        // the size change.
        val shows = rec.events.count { it == "shown AdMob" }
        view.size = AdSize.MEDIUM_RECTANGLE
        assertTrue(TestAds.waitFor { rec.events.count { it == "shown AdMob" } > shows })
        assertEquals(AdSize.MEDIUM_RECTANGLE, view.size)
    }

    @Test
    fun visibleBannerRefreshesWhenItsIntervalEnds() {
        CleverAdsCore.defaultConfig.bannerInterval = 6
        TestAds.showBanner(activity, TestAds.manager(activity, "AdMob"), null, "AdMob", rec) { null }
        // The banner stays on screen and nothing else reloads it, so a second AdMob show has to
        // come from the 6-second refresh.
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.count { it == "shown AdMob" } == 2 })
    }

    @Test
    fun bannerFromLayoutTakesItsSizeAndDisabledBannerFails() {
        val manager = TestAds.manager(activity, "AdMob")
        // The attribute value leaderboard must map to AdSize.LEADERBOARD, as the next assert
        // checks.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.bannerSize, "leaderboard").build()
        val view = CASBannerView(activity, attrs)
        assertEquals(AdSize.LEADERBOARD, view.size)
        view.loadCallback = rec
        activity.setContentView(view, ViewGroup.LayoutParams(-1, -2))
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("banner loaded") })
        manager.setTypeEnabled(AdType.Banner, false)
        val disabled = CASBannerView(activity, manager)
        disabled.loadCallback = rec
        disabled.loadAd()
        // With the Banner type disabled, loadAd ends in a failure event with code 1 rather than a
        // load.
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("banner failed 1") })
    }
}
