package com.cleversolutions.adapters.vungle

import android.view.ViewGroup
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CASBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Vungle's formats through the mediation in test ad mode, with the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class VungleAdsTest {
    private fun shows(rec: Recorder) =
        rec.events.filter { it == "complete" || it == "closed" || it.startsWith("shown") }

    @Test
    fun eachFormatLoadsAndShows() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Vungle")
        val rec = Recorder()
        manager.getLoadCallbacks().add(rec)
        assertTrue(rec.events.toString(), TestAds.waitFor {
            rec.events.contains("loaded Interstitial") && rec.events.contains("loaded Rewarded")
        })
        val rewarded = Recorder()
        manager.showRewarded(activity, rewarded)
        assertTrue(rewarded.events.toString(), TestAds.waitFor { rewarded.events.contains("closed") })
        assertEquals(listOf("shown Vungle", "complete", "closed"), shows(rewarded))
        val inter = Recorder()
        manager.showInterstitial(activity, inter)
        assertTrue(inter.events.toString(), TestAds.waitFor { inter.events.contains("closed") })
        assertEquals("shown Vungle", inter.events.first())

        val layout = android.widget.LinearLayout(activity)
        activity.setContentView(layout)
        for (size in listOf(AdSize.BANNER, AdSize.MEDIUM_RECTANGLE)) {
            val banner = Recorder()
            val view = CASBannerView(activity, manager)
            view.size = size
            view.loadCallback = banner
            view.contentCallback = banner
            layout.addView(view)
            assertTrue(banner.events.toString(), TestAds.waitFor { banner.events.contains("shown Vungle") })
            (view.getChildAt(0) as ViewGroup).performClick()
            assertTrue(banner.events.toString(), TestAds.waitFor { banner.events.contains("clicked") })
        }
    }
}
