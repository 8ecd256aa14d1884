/*
 * Starts the SDK in test mode in three ways. The first goes through the builder with a listener,
 * the second through CleverAdsCore.initialize with only an activity, and the third through the
 * builder with an empty app id and no listener. Each test checks the resulting manager id and that
 * the start completes. isTestMode is set on the shared default config before each start.
 */
package com.cleversolutions.ads

import com.cleversolutions.ads.android.CleverAdsCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitializationTest {
    @Test
    fun builderInitializesInTestMode() {
        val activity = TestAds.activity()
        CleverAdsCore.defaultConfig.isTestMode = true
        val results = ArrayList<String>()
        val manager = CleverAdsCore.createBuilder()
            .setAppId("demo")
            .setInitializationListener(object : OnInitializationListener {
                override fun onInitialized(success: Boolean, error: String?) {
                    results.add("$success $error")
                }
            })
            .startWithSettings(TestAds.provider(activity))
        assertEquals("demo", manager.getManagerID())
        assertTrue(TestAds.waitFor { results.isNotEmpty() })
        // Comparing the whole list checks the listener ran exactly once, with success true and a
        // null error.
        assertEquals(listOf("true null"), results)
        // After a start in test mode, the manager already holds last page ad content.
        assertTrue(manager.lastPageAd != null)
    }

    @Test
    fun initializeFromActivityStartsManagerForThePackage() {
        val activity = TestAds.activity()
        CleverAdsCore.defaultConfig.isTestMode = true
        CleverAdsCore.initialize(activity)
        assertTrue(TestAds.waitFor { CleverAdsCore.adsConfig != null })
        // With no app id given, the manager id is the activity's package name.
        assertEquals(activity.packageName, CleverAdsCore.adsConfig!!.getManagerID())
    }

    @Test
    fun emptyAppIdWithoutListenerStillStarts() {
        val activity = TestAds.activity()
        CleverAdsCore.defaultConfig.isTestMode = true
        val manager = CleverAdsCore.createBuilder().setAppId("").startWithSettings(TestAds.provider(activity))
        assertEquals("", manager.getManagerID())
        // An interstitial becoming ready shows the manager loads even with an empty id and no
        // listener.
        assertTrue(TestAds.waitFor { manager.isAdReady(AdType.Interstitial) })
    }
}
