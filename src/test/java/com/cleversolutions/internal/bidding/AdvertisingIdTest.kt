/*
 * Seeds the SharedPreferences key advID with "stale" and writes it with commit, before a test-mode
 * manager is made. It then waits until both DeviceInfo.advertisingId and the stored value equal
 * the id that AdvertisingIdClient returns.
 */
package com.cleversolutions.internal.bidding

import com.cleversolutions.ads.TestAds
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The device's advertising id is read once a process; its own class keeps that first read here. */
@RunWith(RobolectricTestRunner::class)
class AdvertisingIdTest {
    @Test
    fun systemAnswerReplacesTheStoredId() {
        val activity = TestAds.activity()
        activity.getSharedPreferences("com.cleversolutions.ads", 0).edit().putString("advID", "stale").commit()
        TestAds.manager(activity)
        val current = AdvertisingIdClient.getAdvertisingIdInfo(activity).id
        assertTrue(DeviceInfo.advertisingId, TestAds.waitFor { DeviceInfo.advertisingId == current })
        assertTrue(TestAds.waitFor {
            activity.getSharedPreferences("com.cleversolutions.ads", 0).getString("advID", "") == current
        })
    }
}
