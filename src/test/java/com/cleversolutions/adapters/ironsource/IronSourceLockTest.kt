package com.cleversolutions.adapters.ironsource

import android.util.Log
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CleverAdsCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** AdMob locks IronSource during its own init; IronSource starts and serves once AdMob is done. */
@RunWith(RobolectricTestRunner::class)
class IronSourceLockTest {
    private fun logs() = ShadowLog.getLogsForTag("CAS").filter { it.type == Log.DEBUG }.map { it.msg }

    @Test
    fun adMobLocksIronSourceUntilItsInitCompletes() {
        CleverAdsCore.defaultConfig.debugMode = true
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "IronSource", "AdMob")
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        // The main looper is not run here, so AdMob's init cannot complete while the waterfall
        // asks IronSource to start.
        val refused = "Delayed init\t[IronSource] cause Locked by another network"
        val deadline = System.currentTimeMillis() + 20_000
        while (refused !in logs() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(logs().toString(), refused in logs())
        assertTrue(logs().none { it.startsWith("Begin init\t[IronSource]") })

        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Rewarded") })
        assertEquals(listOf("shown IronSource", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Rewarded, rec)
            .filter { it == "complete" || it == "closed" || it.startsWith("shown") })
    }
}
