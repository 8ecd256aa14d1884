/*
 * Drives Kidoz through the mediation in three ways. The rewarded, interstitial and banner formats
 * run through a manager built by TestAds. A medium rectangle is checked to get no Kidoz banner.
 * The interstitial adapter is also driven by hand, to check how many load rounds it reports across
 * a show, a destroy and a second show. The first two tests rely on TestAds to set up the activity
 * and manager. The third has no manager, so it sets the context provider and starts the Kidoz SDK
 * itself.
 */
package com.cleversolutions.adapters.kidoz

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CASBannerView
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.internal.ContextService
import com.cleversolutions.internal.mediation.MediationEventListener
import com.cleversolutions.internal.mediation.MediationInfoData
import com.kidoz.sdk.api.KidozInterstitial
import com.kidoz.sdk.api.KidozSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** Kidoz's formats through the mediation in test ad mode, with the SDK stand-in and EventBus. */
@RunWith(RobolectricTestRunner::class)
class KidozAdsTest {
    @Test
    fun eachFormatLoadsAndShows() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Kidoz")
        // Both fullscreen types are loaded before either show, so each show below finds a ready
        // ad.
        TestAds.waitLoaded(manager, AdType.Interstitial, AdType.Rewarded)
        // The interstitial reports the same three events as the rewarded ad, complete included. A
        // fresh Recorder per show keeps each list to that one show.
        assertEquals(listOf("shown Kidoz", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Rewarded, Recorder()))
        assertEquals(listOf("shown Kidoz", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Interstitial, Recorder()))

        TestAds.showBanner(activity, manager, AdSize.BANNER, "Kidoz") { null }
    }

    @Test
    fun bannerSmallerThan320x50TakesTheFallback() {
        val info = MediationInfoData("Kidoz", "", MediationInfoData.demoId)
        // The adapter's initBanner throws NotImplementedError for a medium rectangle, so that size
        // cannot be served as a Kidoz banner.
        assertThrows(NotImplementedError::class.java) { KidozAdapter().initBanner(info, AdSize.MEDIUM_RECTANGLE) }

        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Kidoz")
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        val view = CASBannerView(activity, manager)
        view.size = AdSize.MEDIUM_RECTANGLE
        view.contentCallback = rec
        activity.setContentView(view)
        // The loaded interstitial shows the manager is running. The 2-second wait after it must
        // then see no Kidoz show for the medium rectangle view.
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Interstitial") })
        assertFalse(rec.events.toString(), TestAds.waitFor(2_000) { rec.events.contains("shown Kidoz") })
    }

    @Test
    fun reloadAfterAShowReusesTheShownAd() {
        val activity = TestAds.activity()
        // No manager exists here. The test sets the context provider and starts the SDK itself,
        // then waits until the SDK reports it is initialised.
        ContextService.setContextProvider(TestAds.provider(activity))
        KidozSDK.initialize(activity, "app", "token")
        assertTrue(TestAds.waitFor { KidozSDK.isInitialised() })
        val agent = KidozInterstitialAdapter(KidozInterstitial.AD_TYPE.INTERSTITIAL)
        var loads = 0
        // Only onUnitClosed is counted, so loads is the number of close notices the adapter sends
        // to its load listener.
        agent.setLoadListener(object : MediationEventListener {
            override fun onUnitReady(unit: BaseMediationAd) {}
            override fun onUnitClosed(unit: BaseMediationAd) { loads++ }
        })
        // onShowStarted is called with no load before it, and that alone must lead to one close
        // notice.
        agent.onShowStarted()
        assertTrue(TestAds.waitFor { loads == 1 })
        // Idling the main looper lets work posted by onDestroyed run before the second show
        // starts.
        agent.onDestroyed()
        ShadowLooper.idleMainLooper()
        agent.onShowStarted()
        assertTrue(TestAds.waitFor { loads == 2 })
        // A second ad, made beside the shown one, would report a third load.
        assertFalse(TestAds.waitFor(1_000) { loads > 2 })
    }
}
