package com.cleversolutions.adapters.audiencenet

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.TestAds
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A class of its own: the network must start in this test, which a test before it in the same JVM would do. */
@RunWith(RobolectricTestRunner::class)
class AudienceNetLateBannerTest {
    @Test
    fun bannerAddedAfterTheNetworkStartedLoadsAndShows() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Facebook")
        TestAds.waitLoaded(manager, AdType.Interstitial)
        TestAds.showBanner(activity, manager, AdSize.BANNER, "Facebook", clickOn = { null })
    }
}
