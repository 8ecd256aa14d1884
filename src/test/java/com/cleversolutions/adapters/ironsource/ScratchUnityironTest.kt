package com.cleversolutions.adapters.ironsource

import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.internal.mediation.MediationConfig
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ScratchUnityironTest {
    @Test
    fun scratch() {
        CleverAdsCore.defaultConfig.debugMode = true
        val activity = TestAds.activity()
        println("XX0 " + ShadowLog.getLogsForTag("CAS").map { it.msg })
        val manager = TestAds.manager(activity, "IronSource", "AdMob")
        println("XX1 " + ShadowLog.getLogsForTag("CAS").map { it.msg })
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        for (i in 0 until 20) {
            Thread.sleep(250)
            println("XX2 $i " + MediationConfig.lockedNetworks() + " " + ShadowLog.getLogsForTag("CAS").map { it.msg })
        }
        val threads = Thread.getAllStackTraces()
        for ((t, st) in threads) if (t.name.startsWith("CAS")) println("XX3 ${t.name} ${t.state} " + st.take(12).joinToString("\n   "))
    }
}
