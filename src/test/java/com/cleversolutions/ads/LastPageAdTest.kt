/*
 * Checks the last page ad in three cases. As an interstitial it opens a dialog, where a click
 * opens the destination URL and a button closes it. As banner content it is replaced once AdMob
 * loads. Content with an empty URL is refused. find walks a view tree depth first and returns the
 * first view of the given class, which is how the tests reach the LastPageView and the close
 * button inside the dialog.
 */
package com.cleversolutions.ads

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.android.CASBannerView
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.lastpagead.LastPageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The last page ad: full screen and banner when no network fills, and its empty-URL rule. */
@RunWith(RobolectricTestRunner::class)
class LastPageAdTest {
    private val activity = TestAds.activity()
    private val rec = Recorder()
    /**
     * The third value is the URL a click must open. This same object is what the empty-URL test
     * expects to remain set.
     */
    private val content = LastPageAdContent("Our app", "Try it", "https://example.org/app", "", "https://example.org/i.png")

    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        // Children are searched in index order, so a match under an earlier child wins over later
        // ones.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    @Test
    fun fullScreenShowsOpensUrlAndCloses() {
        CleverAdsCore.defaultConfig.impressionInterval = 0
        val manager = TestAds.manager(activity)
        manager.lastPageAd = content
        manager.showInterstitial(activity, rec)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("shown LastPage") })
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        find(root, LastPageView::class.java)!!.performClick()
        assertTrue(TestAds.waitFor { rec.events.contains("clicked") })
        // Robolectric records the started activity instead of launching it, so the intent can be
        // read back here.
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.org/app", intent.dataString)
        find(root, android.widget.Button::class.java)!!.performClick()
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("closed") })
        // The full list also fixes complete after the click and before closed.
        assertEquals(listOf("shown LastPage", "clicked", "complete", "closed"), rec.events)
    }

    @Test
    fun bannerShowsLastPageUntilNetworkAdLoads() {
        val manager = TestAds.manager(activity, "AdMob")
        manager.lastPageAd = content
        val view = CASBannerView(activity, manager)
        view.contentCallback = rec
        activity.setContentView(view)
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("shown LastPage") })
        // The banner first shows the last page ad, then AdMob's AdView. A single child afterwards
        // means the last page view was replaced, not stacked.
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("shown AdMob") })
        assertEquals("AdView", view.getChildAt(0).javaClass.simpleName)
        assertEquals(1, view.childCount)
    }

    @Test
    fun contentWithEmptyUrlIsRefused() {
        val manager = TestAds.manager(activity)
        assertEquals("https://media.example", manager.lastPageAd!!.destinationURL) // test ad mode's demo content
        manager.lastPageAd = content
        // Content with an empty URL leaves the earlier content in place.
        manager.lastPageAd = LastPageAdContent("Other", "", "", "", "")
        assertSame(content, manager.lastPageAd)
    }
}
