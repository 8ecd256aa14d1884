/*
 * Builds a MediationManager directly, with a single AppLovin entry and its settings JSON, to test
 * the MAX bidding units. The interstitial test checks the bid price, its accuracy, the SDK key and
 * the mediation provider. It then shows the rewarded unit, whose id has no price. The banner test
 * checks the banner's price before its view is clicked.
 */
package com.cleversolutions.adapters.applovin

import android.app.Activity
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.internal.AdsSettingsData
import com.cleversolutions.internal.ContextService
import com.cleversolutions.internal.MediationSettings
import com.cleversolutions.internal.mediation.MediationConfig
import com.cleversolutions.internal.mediation.MediationInfoData
import com.cleversolutions.internal.mediation.MediationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The MAX bidding unit through the mediation in test ad mode. The stand-in reads the price from
 * the digits of the ad unit id (a CPM in cents); a unit id without digits has an unknown price.
 */
@RunWith(RobolectricTestRunner::class)
class AppLovinMaxTest {
    private fun manager(activity: Activity, settings: String): MediationManager {
        CleverAdsCore.defaultConfig.isTestMode = true
        ContextService.setContextProvider(TestAds.provider(activity))
        // The same one-element array of 0 is passed for all three eCPM arrays of the settings.
        val first = intArrayOf(0)
        val data = AdsSettingsData(arrayOf(MediationInfoData("AppLovin", "", settings)), first, first, first)
        // The first argument "max" is what the interstitial test later expects as the SDK's
        // mediationProvider.
        return MediationManager("max", data, 7, CleverAdsCore.defaultConfig as MediationSettings, null)
    }

    @Test
    fun maxInterstitialBidsWithItsPriceAndShows() {
        val activity = TestAds.activity()
        val manager = manager(activity, """{"SDK_KEY":"key7","inter_rtb":"inter_250","reward_rtb":"reward_max"}""")
        val rec = TestAds.waitLoaded(manager, AdType.Interstitial)
        assertEquals(listOf("shown AppLovin", "closed"), TestAds.showFullscreen(activity, manager, AdType.Interstitial, rec)
            .filter { it == "closed" || it.startsWith("shown") })
        val shown = rec.shown!!
        // inter_250 carries 250 cents, so the price is 2.5.
        assertEquals(2.5, shown.getPrice(), 0.0001)
        // Accuracy is 1 for a unit id that carries a price; the rewarded id reward_max has no
        // digits and gives 2 below.
        assertEquals(1, shown.getPriceAccuracy())
        val sdk = (MediationConfig.findNetwork("AppLovin") as AppLovinAdapter).getSdk()
        assertEquals("key7" to "max", sdk.sdkKey to sdk.mediationProvider)

        val reward = Recorder()
        // Waits for the rewarded load, which may finish only after the interstitial was shown.
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Rewarded") })
        assertEquals(listOf("shown AppLovin", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Rewarded, reward))
        assertEquals(2, reward.shown!!.getPriceAccuracy())
    }

    @Test
    fun maxBannerLoadsAndClicks() {
        val activity = TestAds.activity()
        val manager = manager(activity, """{"banner_rtb":"banner_120"}""")
        val rec = Recorder()
        TestAds.showBanner(activity, manager, null, "AppLovin", rec) {
            // banner_120 carries 120 cents, so 1.2; the lambda then returns the view to click.
            assertEquals(1.2, rec.shown!!.getPrice(), 0.0001)
            it.getChildAt(0)
        }
    }
}
