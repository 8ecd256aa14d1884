package com.cleversolutions.adapters.yandex

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.Recorder
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CASBannerView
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
        val loads = Recorder()
        manager.getLoadCallbacks().add(loads)
        assertTrue(loads.events.toString(), TestAds.waitFor {
            loads.events.containsAll(listOf("loaded Interstitial", "loaded Rewarded"))
        })

        val inter = Recorder()
        manager.showInterstitial(activity, inter)
        assertTrue(inter.events.toString(), TestAds.waitFor { inter.events.contains("closed") })
        assertEquals(listOf("shown Yandex", "complete", "closed"), inter.events)

        val rewarded = Recorder()
        manager.showRewarded(activity, rewarded)
        assertTrue(rewarded.events.toString(), TestAds.waitFor { rewarded.events.contains("closed") })
        assertEquals(listOf("shown Yandex", "complete", "closed"), rewarded.events)

        val banner = Recorder()
        val view = CASBannerView(activity, manager)
        view.size = AdSize.BANNER
        view.loadCallback = banner
        view.contentCallback = banner
        activity.setContentView(view)
        assertTrue(banner.events.toString(), TestAds.waitFor { banner.events.contains("shown Yandex") })
        view.getChildAt(0).performClick()
        assertTrue(banner.events.toString(), TestAds.waitFor { banner.events.contains("clicked") })
        // Until the network fills, test ad mode shows the last page ad in the banner.
        assertTrue(banner.events.toString(), banner.events.indexOf("shown Yandex") < banner.events.indexOf("clicked"))
    }
}
