/*
 * Shows Vungle rewarded, interstitial and two banner sizes through a manager in test ad mode.
 * shows keeps only the shown, complete and closed events, so other events in the list do not
 * affect the comparison. Both banner sizes go into one LinearLayout set as the activity's content.
 * The lambda hands the helper the first child of the view it is given, cast to ViewGroup.
 */
package com.cleversolutions.adapters.vungle

import android.view.ViewGroup
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Vungle's formats through the mediation in test ad mode, with the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class VungleAdsTest {
    private fun shows(events: List<String>) =
        events.filter { it == "complete" || it == "closed" || it.startsWith("shown") }

    @Test
    fun eachFormatLoadsAndShows() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Vungle")
        TestAds.waitLoaded(manager, AdType.Interstitial, AdType.Rewarded)
        assertEquals(listOf("shown Vungle", "complete", "closed"),
            shows(TestAds.showFullscreen(activity, manager, AdType.Rewarded, Recorder())))
        // Only the first event of the interstitial show is checked, and it must be the Vungle
        // show.
        assertEquals("shown Vungle", TestAds.showFullscreen(activity, manager, AdType.Interstitial, Recorder()).first())

        val layout = android.widget.LinearLayout(activity)
        activity.setContentView(layout)
        for (size in listOf(AdSize.BANNER, AdSize.MEDIUM_RECTANGLE)) {
            TestAds.showBanner(activity, manager, size, "Vungle", into = layout) { it.getChildAt(0) as ViewGroup }
        }
    }
}
