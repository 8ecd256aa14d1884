/*
 * Drives the SDK the way the Unity plug-in does. A test-mode manager holds one AdMob entry in each
 * waterfall, with a banner eCPM of 1.5 and an interstitial eCPM of 2.5. A BannerWrapper gets a
 * size id, a position id and its show and hide runnables. Each CASCallback call is recorded as a
 * string in events, through AdCallbackWrapper. events is then cleared, and the interstitial is
 * shown with a second wrapper around the same Unity callback.
 */
package com.cleversolutions.ads.unity

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.cleversolutions.ads.AdNetwork
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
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
import java.util.concurrent.CopyOnWriteArrayList

/** Does the Unity plug-in's part: a banner through BannerWrapper, an interstitial through AdCallbackWrapper. */
@RunWith(RobolectricTestRunner::class)
class UnityBridgeTest {
    private val events: MutableList<String> = CopyOnWriteArrayList()
    private val unity = object : CASCallback {
        override fun onOpening(networkIndex: Int, cpm: Double, priceAccuracy: Int) = add("opening $networkIndex $cpm $priceAccuracy")
        override fun onShowFailed(message: String) = add("failed $message")
        override fun onClicked() = add("clicked")
        override fun onComplete() = add("complete")
        override fun onClosed() = add("closed")
        fun add(event: String) { events.add(event) }
    }

    @Test
    fun bannerAndInterstitialAsUnityDrivesThem() {
        val activity = TestAds.activity()
        CleverAdsCore.defaultConfig.isTestMode = true
        ContextService.setContextProvider(TestAds.provider(activity))
        val data = AdsSettingsData(arrayOf(MediationInfoData("AdMob", "", MediationInfoData.demoId)),
            intArrayOf(0), intArrayOf(0), intArrayOf(0), bEcpm = floatArrayOf(1.5f), iEcpm = floatArrayOf(2.5f))
        val manager = MediationManager("test", data, 7, CleverAdsCore.defaultConfig as MediationSettings, null)
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        // The networkIndex in onOpening is AdMob's position in AdNetwork.list(), not its index in
        // the settings array.
        val admob = AdNetwork.list().indexOf("AdMob")

        val banner = BannerWrapper(manager, activity)
        banner.listener = AdCallbackWrapper(unity)
        // Size id 5 gives MEDIUM_RECTANGLE, as asserted below.
        banner.setBannerSizeId(5)
        banner.setBannerSizeId(42) // unknown: keeps the size
        // Position id 1 gives top-left gravity, as asserted below.
        banner.setBannerPositionId(1)
        // The show step is run inline on the test thread, so banner.view can be read on the next
        // line.
        banner.showRunnable.run()
        val view = banner.view
        val gravity = { (view.layoutParams as FrameLayout.LayoutParams).gravity }
        // The banner's opening carries bEcpm 1.5 from the settings, with price accuracy 0.
        assertTrue(events.toString(), TestAds.waitFor { events.contains("opening $admob 1.5 0") })
        // The wrapper puts the banner into the activity's content frame.
        assertEquals(activity.findViewById<View>(android.R.id.content), view.parent)
        assertEquals(AdSize.MEDIUM_RECTANGLE, view.size)
        assertEquals(Gravity.TOP or Gravity.LEFT, gravity())
        banner.setBannerPositionId(9) // unknown: bottom centre
        // A new position is awaited rather than asserted at once, so it may take effect only after
        // the main looper runs.
        assertTrue(TestAds.waitFor { gravity() == Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL })
        banner.hideRunnable.run()
        // Hiding takes effect at once: the view is GONE straight after the runnable.
        assertEquals(View.GONE, view.visibility)

        events.clear()
        // The interstitial's load is heard only by rec on the manager; the Unity callback gets no
        // load events.
        assertTrue(TestAds.waitFor { rec.events.contains("loaded Interstitial") })
        manager.showInterstitial(activity, AdCallbackWrapper(unity))
        assertTrue(events.toString(), TestAds.waitFor { events.contains("closed") })
        // The exact list shows the interstitial opening with iEcpm 2.5, no click, and complete
        // before closed.
        assertEquals(listOf("opening $admob 2.5 0", "complete", "closed"), events)
    }
}
