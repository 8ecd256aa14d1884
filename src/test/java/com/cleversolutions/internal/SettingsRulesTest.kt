/*
 * Checks rules that settings and retries follow. Remote banner_refresh and inter_delay replace the
 * config values only within their range. A RetryDelay's wait grows up to a cap, and markFailed
 * sets a longer wait. MediationInfoData lookups prefer demo values, then stored ones, then the
 * fallback, and throw when nothing is left.
 */
package com.cleversolutions.internal

import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.OnInitializationListener
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.internal.mediation.MediationInfoData
import com.cleversolutions.internal.mediation.MediationManager
import com.cleversolutions.internal.mediation.RetryDelay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {
    /**
     * Builds a test-mode manager whose settings hold only the two intervals, then waits for its
     * listener. The asserts read the config only after the settings were applied.
     */
    private fun applyRemote(bannerRefresh: Int, interDelay: Int) {
        val config = CleverAdsCore.defaultConfig
        config.isTestMode = true
        ContextService.setContextProvider(TestAds.provider(TestAds.activity()))
        var done = false
        MediationManager(
            "rules", AdsSettingsData(banner_refresh = bannerRefresh, inter_delay = interDelay), AdType.Banner.flag,
            config as MediationSettings, object : OnInitializationListener {
                override fun onInitialized(success: Boolean, error: String?) { done = true }
            })
        assertTrue(TestAds.waitFor { done })
    }

    @Test
    fun remoteIntervalsApplyOnlyInTheirRange() {
        val config = CleverAdsCore.defaultConfig
        config.bannerInterval = 30
        config.impressionInterval = 7
        // 4 is refused and 5 taken for the banner interval; -1 is refused and 0 taken for the
        // impression interval.
        applyRemote(4, -1)
        assertEquals(30, config.bannerInterval)
        assertEquals(7, config.impressionInterval)
        applyRemote(5, 0)
        assertEquals(5, config.bannerInterval)
        assertEquals(0, config.impressionInterval)
    }

    @Test
    fun retryDelayGrowsByAFifthUpToFiveMinutes() {
        // An empty subclass, just to get an instance of RetryDelay to test.
        val unit = object : RetryDelay() {}
        unit.scheduleRetry(-1, 3)
        assertEquals(3, unit.state)
        assertFalse(unit.isReady)
        // While waiting, elapsedTime reads as minus the pending delay, checked within 50 ms.
        assertEquals(-AdsUtils.initialDelay.toDouble(), unit.elapsedTime.toDouble(), 50.0)
        unit.scheduleRetry(-1, 3)
        assertEquals(-12_000.0, unit.elapsedTime.toDouble(), 50.0)
        // After 42 calls in all, the delay is capped at 300 000 ms, five minutes.
        repeat(40) { unit.scheduleRetry(-1, 3) }
        assertEquals(-300_000.0, unit.elapsedTime.toDouble(), 50.0)
        unit.markFailed()
        // markFailed sets a longer wait of 900 000 ms, fifteen minutes, beyond the retry cap.
        assertEquals(-900_000.0, unit.elapsedTime.toDouble(), 50.0)
        // With 0 as the first argument the unit is ready at once, and its state is 0, not the 3
        // passed in.
        unit.scheduleRetry(0, 3)
        assertTrue(unit.isReady)
        assertEquals(0, unit.state)
    }

    @Test
    fun infoDataGivesDemoValuesThenStoredThenFallback() {
        val demo = MediationInfoData("AdMob", "", MediationInfoData.demoId)
        // Demo settings make both getters return their second argument, whatever the key.
        assertEquals("demo-id", demo.getString("inter_AdUnit", "demo-id", null))
        assertEquals(5, demo.getInt("n", 5, null))
        val real = MediationInfoData("AdMob", "a", "{\"inter_AdUnit\":\"real\",\"zero\":0}")
        assertEquals("AdMob_a", real.identifier)
        // Equal identifiers make entries equal, even with different settings, so the set keeps
        // one.
        assertEquals(1, hashSetOf(real, MediationInfoData("AdMob", "a", "{}")).size)
        assertEquals("real", real.getString("inter_AdUnit", "demo-id", null))
        assertEquals("fallback", real.getString("missing", "demo-id", "fallback"))
        // A stored 0 counts as missing, so the third argument, 9, is returned.
        assertEquals(9, real.getInt("zero", 5, 9))
        assertEquals(8L, real.getLong("missing", 1L, 8L))
        try {
            real.getString("missing", "demo-id", null)
            fail()
        } catch (e: Error) {
            assertEquals("Empty ID", e.message)
        }
    }
}
