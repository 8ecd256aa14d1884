/*
 * Checks which ad events reach the handler set on AnalyticsBridge. A test-mode manager has one
 * AdMob entry in every waterfall and the waterfall name "wf". The first test records each event as
 * its name followed by the sorted key=value pairs of its Bundle. It shows an interstitial, makes a
 * skipped second show, and clicks a banner. The second test clears the handler and checks for a
 * CAS log line about the dropped event. It then starts a builder and checks that a direct
 * sendEvent is logged under Firebase Analytics' tag FA.
 */
package com.cleversolutions.basement

import android.os.Bundle
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CASBannerView
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.internal.AdsSettingsData
import com.cleversolutions.internal.ContextService
import com.cleversolutions.internal.MediationSettings
import com.cleversolutions.internal.mediation.MediationInfoData
import com.cleversolutions.internal.mediation.MediationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CopyOnWriteArrayList

/** Ad events reach the handler set on AnalyticsBridge, or are dropped when none is set. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val activity = TestAds.activity()

    private fun manager(): MediationManager {
        CleverAdsCore.defaultConfig.isTestMode = true
        ContextService.setContextProvider(TestAds.provider(activity))
        val data = AdsSettingsData(arrayOf(MediationInfoData("AdMob", "", MediationInfoData.demoId)),
            intArrayOf(0), intArrayOf(0), intArrayOf(0), collectLvl = 2, waterfallName = "wf")
        return MediationManager("test", data, 7, CleverAdsCore.defaultConfig as MediationSettings, null)
    }

    /**
     * Makes a banner the whole content view, waits for AdMob's impression, then clicks the
     * banner's first child and waits for the click.
     */
    private fun clickBanner(manager: MediationManager) {
        val rec = Recorder()
        val view = CASBannerView(activity, manager)
        view.contentCallback = rec
        activity.setContentView(view)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("shown AdMob") })
        view.getChildAt(0).performClick()
        assertTrue(TestAds.waitFor { rec.events.contains("clicked") })
    }

    @Test
    fun showAndClickReachTheHandler() {
        val got: MutableList<String> = CopyOnWriteArrayList()
        AnalyticsBridge.setHandler(object : AnalyticsBridge.EventHandler {
            override fun onEvent(eventName: String, content: Bundle) {
                // Keys are sorted so the string does not depend on the Bundle's order. For
                // example, a banner click gives PSV_AdEvent[action=Click, ad=Banner,
                // adapter=AdMob, waterfall=wf].
                got.add(eventName + content.keySet().sorted().map { "$it=${content.getString(it)}" })
            }
        })
        val manager = manager()
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        assertTrue(TestAds.waitFor { rec.events.contains("loaded Interstitial") })
        manager.showInterstitial(activity, rec)
        manager.showInterstitial(activity, null) // skipped: one is displayed
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("closed") })
        clickBanner(manager)
        // The exact comparison also shows that no load or shown event reaches the handler. The
        // skipped show arrives as CAS_Fail, between TryShow and Closed.
        val psv = "PSV_AdEvent[action=%s, ad=%s, adapter=AdMob, waterfall=wf]"
        assertEquals(listOf(psv.format("TryShow", "Interstitial"),
            "CAS_Fail[action=ShowSkipped, ad=Interstitial, msg=Displayed:AdMob]",
            psv.format("Closed", "Interstitial"), psv.format("Click", "Banner")), got)
    }

    @Test
    fun withoutHandlerEventsAreDroppedAndBuilderInstallsFirebase() {
        AnalyticsBridge.setHandler(null)
        // With debugMode on, the dropped event leaves the CAS log line checked below.
        CleverAdsCore.defaultConfig.debugMode = true
        clickBanner(manager())
        assertTrue(ShadowLog.getLogsForTag("CAS").any { it.msg.startsWith("Analytics message [PSV_AdEvent] was not sent") })
        CleverAdsCore.createBuilder().setAppId("demo").startWithSettings(TestAds.provider(activity))
        // An empty event sent straight to the bridge after the builder start shows up in the FA
        // log. So starting the builder left a handler in place.
        AnalyticsBridge.sendEvent("PSV_AdEvent", Bundle())
        assertTrue(ShadowLog.getLogsForTag("FA").any { it.msg.startsWith("Logging event: PSV_AdEvent") })
    }
}
