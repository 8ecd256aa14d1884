/*
 * Checks the rules the manager applies before a show or a load, using one shared Recorder and the
 * shared default config. reset restores that config before each test: no interval, impression
 * state 0 and no rewarded fallback. showAndWait clears the recorder, shows the given type with it
 * as the callback, and waits for an event with the expected prefix, so each check sees only the
 * events of that one show. Two tests build MediationManager straight from AdsSettingsData: one to
 * set up a fallback manager, one for a waterfall whose first slot has an empty unit id.
 */
package com.cleversolutions.ads

import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.internal.AdsSettingsData
import com.cleversolutions.internal.MediationSettings
import com.cleversolutions.internal.mediation.MediationInfoData
import com.cleversolutions.internal.mediation.MediationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules that shows and loads rest on: impression interval, disabled type, the attached callback, manual loading, rewarded fallback. */
@RunWith(RobolectricTestRunner::class)
class MediationRulesTest {
    private val activity = TestAds.activity()
    private val config = CleverAdsCore.defaultConfig
    private val rec = Recorder()

    @Before
    fun reset() {
        config.impressionInterval = 0
        config.impressionState = 0
        config.isRewardedFallback = false
    }

    private fun showAndWait(manager: AdManager, type: AdType, event: String) {
        // Clearing first matters because rec also hears load events in some tests, and an earlier
        // "closed" or "failed" would otherwise end the wait at once.
        rec.events.clear()
        if (type == AdType.Rewarded) manager.showRewarded(activity, rec) else manager.showInterstitial(activity, rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.any { it.startsWith(event) } })
    }

    @Test
    fun intervalAndDisabledTypeBlockShows() {
        // A 60-second interval allows the first show and blocks a second one straight after it.
        config.impressionInterval = 60
        val manager = TestAds.manager(activity, "AdMob")
        manager.getLoadCallbacks().add(rec)
        assertTrue(TestAds.waitFor { rec.events.contains("loaded Interstitial") })
        showAndWait(manager, AdType.Interstitial, "closed")
        // showAndWait cleared rec, so this load is the reload after the first show. The second
        // show therefore fails on the interval, not for lack of an ad.
        assertTrue(TestAds.waitFor { rec.events.contains("loaded Interstitial") })
        showAndWait(manager, AdType.Interstitial, "failed")
        assertEquals("failed The interval between impressions Ad has not yet passed.", rec.events.last())
        // The interval is still running, yet the message now names the disabled manager, and
        // isAdReady turns false.
        manager.setTypeEnabled(AdType.Interstitial, false)
        showAndWait(manager, AdType.Interstitial, "failed")
        assertEquals("failed Manager is disabled!", rec.events.last())
        assertFalse(manager.isAdReady(AdType.Interstitial))
    }

    @Test
    fun setCallbackHearsShowsWithoutCallbackOnlyWhileAttached() {
        val manager = TestAds.manager(activity, "AdMob")
        val set = Recorder()
        // The set callback is meant to hear shows made with a null callback, but only while the
        // manager is attached.
        manager.setAdCallback(set)
        manager.attach()
        TestAds.waitLoaded(manager, AdType.Interstitial, rec = rec)
        manager.showInterstitial(activity, null)
        assertTrue(set.events.toString(), TestAds.waitFor { set.events.contains("closed") })
        assertEquals(listOf("shown AdMob", "complete", "closed"), set.events)
        manager.detach()
        set.events.clear()
        // The reload after each close tells that the show without a callback has ended.
        assertTrue(TestAds.waitFor { rec.events.count { it == "loaded Interstitial" } == 2 })
        manager.showInterstitial(activity, null)
        // A third load shows the second unattached show has ended, and the set callback must have
        // heard none of it.
        assertTrue(TestAds.waitFor { rec.events.count { it == "loaded Interstitial" } == 3 })
        assertEquals(listOf<String>(), set.events)
    }

    @Test
    fun manualModeLoadsOnlyOnRequest() {
        // Under impressionState 5 the manager does not load on its own: nothing is ready within 3
        // seconds until loadInterstitial is called.
        config.impressionState = 5
        val manager = TestAds.manager(activity, "AdMob")
        // lastPageAd is cleared so only a network ad can make the type ready or fill a show.
        manager.lastPageAd = null
        manager.getLoadCallbacks().add(rec)
        assertFalse(TestAds.waitFor(3000) { manager.isAdReady(AdType.Interstitial) })
        manager.loadInterstitial()
        assertTrue(TestAds.waitFor { manager.isAdReady(AdType.Interstitial) })
        showAndWait(manager, AdType.Interstitial, "closed")
        // After a show in this mode the manager reports a load failure instead of reloading, so
        // the next show fails with No Fill.
        assertTrue(TestAds.waitFor { rec.events.contains("load failed Interstitial Impression done. Please use Load Ad again.") })
        showAndWait(manager, AdType.Interstitial, "failed")
        assertEquals("failed No Fill", rec.events.last())
    }

    @Test
    fun rewardedFallsBackToInterstitial() {
        config.isTestMode = true
        config.isRewardedFallback = true
        val admob = arrayOf<MediationInfoData?>(MediationInfoData("AdMob", "", MediationInfoData.demoId))
        val manager = MediationManager(
            "fallback", AdsSettingsData(admob, IntArray(0), intArrayOf(0), IntArray(0)), 7,
            config as MediationSettings, null
        )
        manager.lastPageAd = null
        manager.getLoadCallbacks().add(rec)
        // The wait is on loaded Interstitial, and Rewarded then counts as ready through the
        // fallback enabled above.
        assertTrue(TestAds.waitFor { rec.events.contains("loaded Interstitial") })
        assertTrue(manager.isAdReady(AdType.Rewarded))
        showAndWait(manager, AdType.Rewarded, "closed")
        assertEquals(listOf("shown AdMob", "complete", "closed"), rec.events.filter { !it.startsWith("load") })
    }

    @Test
    fun slotWithAnEmptyUnitIdIsPassedOver() {
        config.isTestMode = true
        // AdMob's slot has an empty inter_AdUnit and comes first in the order 0, 1, yet the show
        // must still come from Unity.
        val providers = arrayOf<MediationInfoData?>(
            MediationInfoData("AdMob", "a", "{\"inter_AdUnit\":\"\"}"),
            MediationInfoData("Unity", "", MediationInfoData.demoId)
        )
        val manager = MediationManager(
            "empty", AdsSettingsData(providers, IntArray(0), intArrayOf(0, 1), IntArray(0)), 7,
            config as MediationSettings, null
        )
        manager.lastPageAd = null
        assertTrue(TestAds.showFullscreen(activity, manager, AdType.Interstitial).contains("shown Unity"))
    }
}
