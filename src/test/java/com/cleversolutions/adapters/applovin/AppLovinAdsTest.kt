/*
 * Runs the AppLovin network's interstitial, rewarded and banner ads through a TestAds manager and
 * checks the order of the recorded events. The first test also sets the consent, CCPA and audience
 * flags on the shared default config. It then checks that these flags reach AppLovin's privacy
 * settings and that the SDK ends up with the placeholder key.
 */
package com.cleversolutions.adapters.applovin

import com.applovin.sdk.AppLovinPrivacySettings
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.internal.mediation.MediationConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AppLovin's classic formats through the mediation in test ad mode, with the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppLovinAdsTest {
    @Test
    fun interstitialLoadsAndShowsWithPrivacyAndFallbackKey() {
        // Per the assertions below, consent 1 must read as consent given, CCPA status 2 as not "do
        // not sell", and tagged audience 1 as age-restricted.
        CleverAdsCore.defaultConfig.userConsent = 1
        CleverAdsCore.defaultConfig.ccpaStatus = 2
        CleverAdsCore.defaultConfig.taggedAudience = 1
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "AppLovin")
        // Only the "shown" and "closed" events are compared, so load events arriving in any order
        // do not fail the test.
        assertEquals(listOf("shown AppLovin", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Interstitial).filter { it == "closed" || it.startsWith("shown") })

        val adapter = MediationConfig.findNetwork("AppLovin") as AppLovinAdapter
        assertEquals("YOUR_APPLOVIN_SDK_KEY", adapter.getSdk().sdkKey)
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity))
        assertTrue(!AppLovinPrivacySettings.isDoNotSell(activity))
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(activity))
    }

    @Test
    fun rewardedCompletesBeforeClosed() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "AppLovin")
        // The reward completion must come after the show and before the close.
        assertEquals(listOf("shown AppLovin", "complete", "closed"), TestAds.showFullscreen(activity, manager, AdType.Rewarded)
            .filter { it == "complete" || it == "closed" || it.startsWith("shown") })
    }

    @Test
    fun bannerLoadsShowsAndClicks() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "AppLovin")
        TestAds.showBanner(activity, manager, AdSize.BANNER, "AppLovin")
    }
}
