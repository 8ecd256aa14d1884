package com.cleversolutions.ads

import android.app.Activity
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.ContextProvider2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class InitializationTest {
    @Test
    fun builderInitializesInTestMode() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CleverAdsCore.defaultConfig.isTestMode = true
        val results = ArrayList<String>()
        val manager = CleverAdsCore.createBuilder()
            .setAppId("demo")
            .setInitializationListener(object : OnInitializationListener {
                override fun onInitialized(success: Boolean, error: String?) {
                    results.add("$success $error")
                }
            })
            .startWithSettings(object : ContextProvider2 {
                override val activityOrNull: Activity get() = activity
                override val contextOrNull get() = activity
            })
        assertEquals("demo", manager.getManagerID())
        val deadline = System.currentTimeMillis() + 5000
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(listOf("true null"), results)
        assertNotNull(CleverAdsCore.adsConfig)
    }
}
