/*
 * Loads Yandex interstitial and rewarded ads through the mediation in test ad mode and shows each.
 * Both must report shown, complete and closed in that order. A banner is then shown with its own
 * Recorder, so the order of its events can be checked after the helper returns.
 */
package com.cleversolutions.adapters.yandex

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class YandexAdsTest {
    @Test
    fun eachFormatLoadsAndShowsThroughTheMediation() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Yandex")
        TestAds.waitLoaded(manager, AdType.Interstitial, AdType.Rewarded)

        // The interstitial reports complete too, matching the rewarded sequence exactly, with no
        // load events in the list.
        assertEquals(listOf("shown Yandex", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Interstitial, Recorder()))

        assertEquals(listOf("shown Yandex", "complete", "closed"),
            TestAds.showFullscreen(activity, manager, AdType.Rewarded, Recorder()))

        val banner = Recorder()
        TestAds.showBanner(activity, manager, AdSize.BANNER, "Yandex", banner)
        // Until the network fills, test ad mode shows the last page ad in the banner.
        assertTrue(banner.events.toString(), banner.events.indexOf("shown Yandex") < banner.events.indexOf("clicked"))
    }
}
