/*
 * Loads and shows an InMobi interstitial through a TestAds manager and checks the network and bid
 * price of the shown ad. It then shows a banner from the same manager.
 */
package com.cleversolutions.adapters.inmobi

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.TestAds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InMobiAdsTest {
    @Test
    fun interstitialAndBannerLoadWithTheirBidAndShow() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "InMobi")
        val rec = TestAds.waitLoaded(manager, AdType.Interstitial)
        TestAds.showFullscreen(activity, manager, AdType.Interstitial, rec)
        assertEquals("InMobi", rec.shown?.getNetwork())
        // The demo interstitial placement ends in 25: the stand-in's bid for it is 3.0.
        assertEquals(3.0, rec.shown!!.getPrice(), 0.001)

        // The banner uses the manager that already served the interstitial.
        TestAds.showBanner(activity, manager, AdSize.BANNER, "InMobi")
    }
}
