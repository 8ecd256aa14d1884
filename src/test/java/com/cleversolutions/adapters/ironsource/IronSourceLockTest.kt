package com.cleversolutions.adapters.ironsource

import android.util.Log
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
    @Test
    fun adMobLocksIronSourceUntilItsInitCompletes() {
        CleverAdsCore.defaultConfig.debugMode = true
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "IronSource", "AdMob")
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Rewarded") })
        manager.showRewarded(activity, rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("closed") })
        assertEquals(listOf("shown IronSource", "complete", "closed"),
            rec.events.filter { it == "complete" || it == "closed" || it.startsWith("shown") })

        // IronSource was asked to start while AdMob was starting, was refused, and began only later.
        val logs = ShadowLog.getLogsForTag("CAS").filter { it.type == Log.DEBUG }.map { it.msg }
        val adMobBegins = logs.indexOf("Begin init\t[AdMob] B[0.0] I[0.0] R[0.0]")
        val refused = logs.indexOf("Delayed init\t[IronSource] cause Locked by another network")
        val begins = logs.indexOfFirst { it.startsWith("Begin init\t[IronSource]") }
        assertTrue(logs.toString(), adMobBegins in 0 until refused && refused < begins)
    }
}
