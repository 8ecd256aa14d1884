package com.cleversolutions.adapters.unity

import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.TestAds
import com.cleversolutions.ads.android.CleverAdsCore
import com.unity3d.ads.metadata.MetaData
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Unity Ads formats through the mediation in test ad mode, with the SDK stand-in. */
@RunWith(RobolectricTestRunner::class)
class UnityAdsTest {
    /** The user opted out of the sale of data (CCPA): whichever test starts Unity passes that on. */
    @Before
    fun optOutOfSale() {
        CleverAdsCore.defaultConfig.ccpaStatus = 1
    }

    @Test
    fun rewardedCompletesBeforeClosed() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Unity")
        assertEquals(listOf("shown Unity", "complete", "closed"), TestAds.showFullscreen(activity, manager, AdType.Rewarded)
            .filter { it == "complete" || it == "closed" || it.startsWith("shown") })
        assertEquals(false, MetaData.committed["privacy.consent"])
    }

    @Test
    fun bannerLoadsShowsAndClicks() {
        val activity = TestAds.activity()
        val manager = TestAds.manager(activity, "Unity")
        TestAds.showBanner(activity, manager, AdSize.BANNER, "Unity")
    }
}
