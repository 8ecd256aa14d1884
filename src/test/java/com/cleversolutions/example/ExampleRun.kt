/*
 * Starts ExampleActivity and waits up to 30 s of real time for the rewarded ad to close and a
 * banner to be shown, printing the example's log if it fails.
 */
package com.cleversolutions.example

import com.cleversolutions.ads.TestAds
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Runs the README example under Robolectric: `mvn -B test -Dtest=ExampleRun`. */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {
    @Test
    fun run() {
        val app = Robolectric.buildActivity(ExampleActivity::class.java).setup().get()
        assertTrue(app.log.toString(), TestAds.waitFor(30_000) { "Rewarded closed" in app.log && app.log.any { it.startsWith("Banner shown") } })
    }
}
