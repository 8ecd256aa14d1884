/*
 * Checks that a manager started through the CleverAdsCore builder, with AdsUtils.SETTINGS_URL
 * pointing at a local SettingsServer, reports initialization and then loads an interstitial. Each
 * test turns test ad mode off and starts the server; tearDown stops it. The shared listener adds
 * each initialization result to results as "success error". server.requests counts the fetches
 * that reached the server. The tests cover a first start, a second start of the same id that makes
 * no new request, an unknown id or a stopped server that leaves the settings passed in working,
 * and a stalled server.
 */
package com.cleversolutions.ads

import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.internal.AdsSettingsData
import com.cleversolutions.internal.AdsUtils
import com.cleversolutions.internal.ContextService
import com.cleversolutions.internal.MediationSettings
import com.cleversolutions.internal.mediation.MediationInfoData
import com.cleversolutions.internal.mediation.MediationManager
import com.cleversolutions.stubs.settings.SettingsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Remote settings outside test ad mode, against the settings server stand-in. */
@RunWith(RobolectricTestRunner::class)
class RemoteSettingsTest {
    /**
     * The `!!` throws while the test class is being built if remote_settings.json is missing from
     * the test resources.
     */
    private val file = File(javaClass.getResource("/remote_settings.json")!!.toURI())
    private val server = SettingsServer(file)
    private val activity = TestAds.activity()
    /**
     * JUnit makes a new instance for each test, so results and the server start fresh in each. A
     * successful start with no error adds "true null".
     */
    private val results = ArrayList<String>()
    private val listener = object : OnInitializationListener {
        override fun onInitialized(success: Boolean, error: String?) { results.add("$success $error") }
    }

    @Before
    fun setUp() {
        // defaultConfig is shared by every test class in the run, so test ad mode switched on
        // elsewhere is switched off here before each start.
        CleverAdsCore.defaultConfig.isTestMode = false
        server.start()
    }

    @After
    fun tearDown() = server.stop()

    /** Starts a manager from the builder; [rec] hears its loads from the start. */
    private fun start(id: String, rec: Recorder = Recorder()) = (CleverAdsCore.createBuilder()
        .setParameter(AdsUtils.SETTINGS_URL, server.baseUrl).setAppId(id)
        .setInitializationListener(listener).startWithSettings(TestAds.provider(activity)) as MediationManager)
        .also { it.getLoadCallbacks().add(rec) }

    /**
     * waitFor gives up after its default 10 s and returns false. The failure message then shows
     * the events heard so far.
     */
    private fun assertLoads(rec: Recorder) =
        assertTrue(rec.events.toString(), TestAds.waitFor { rec.events.contains("loaded Interstitial") })

    @Test
    fun fetchedSettingsApplyAndAdLoads() {
        val rec = Recorder()
        val manager = start("app1", rec)
        assertTrue(TestAds.waitFor { results.isNotEmpty() })
        assertEquals(listOf("true null"), results)
        // One request shows the settings came from the server. The AdMob provider at index 0 shows
        // they were applied to the manager.
        assertEquals(1, server.requests)
        assertEquals("AdMob", manager.settingsData.providers[0]?.net)
        assertLoads(rec)
    }

    @Test
    fun secondStartUsesCacheWithoutRequest() {
        start("app1")
        assertTrue(TestAds.waitFor { results.size == 1 })
        val rec = Recorder()
        // The same id started again: requests stays at 1 below, yet this start still initializes
        // and loads.
        start("app1", rec)
        assertTrue(TestAds.waitFor { results.size == 2 })
        assertEquals(listOf("true null", "true null"), results)
        assertEquals(1, server.requests)
        assertLoads(rec)
    }

    @Test
    fun unknownIdOrServerDownKeepsPreviousSettings() {
        // The context provider is set by hand because these managers are constructed directly, not
        // through the builder.
        ContextService.setContextProvider(TestAds.provider(activity))
        // The server is started and then stopped at once, so its baseUrl names a server that is no
        // longer running.
        val down = SettingsServer(file).apply { start(); stop() }
        for ((id, url) in listOf("unknown" to server.baseUrl, "app1" to down.baseUrl)) {
            // This builder is never started; only the SETTINGS_URL parameter is set on it before
            // the manager is constructed.
            CleverAdsCore.createBuilder().setParameter(AdsUtils.SETTINGS_URL, url)
            results.clear()
            // The settings passed in are one AdMob entry with an interstitial ad unit, placed at
            // index 0 of the interstitial waterfall. These are what must keep working.
            val previous = AdsSettingsData(
                arrayOf(MediationInfoData("AdMob", "", "{\"inter_AdUnit\":\"ca-app-pub-1/3\"}")), interstitial = intArrayOf(0)
            )
            val rec = Recorder()
            MediationManager(id, previous, 7, CleverAdsCore.defaultConfig as MediationSettings, listener)
                .getLoadCallbacks().add(rec)
            assertTrue(TestAds.waitFor { results.isNotEmpty() })
            assertEquals(listOf("true null"), results)
            assertLoads(rec)
        }
        // Across both rounds only the unknown-id round reached the running server, so the count is
        // 1.
        assertEquals(1, server.requests)
    }

    @Test
    fun stalledServerIsGivenUpAfterTheTenSecondCheck() {
        server.setStalled(true)
        start("stalled")
        // The request's own read timeout is 10 s of real time; the 10 s check follows the moved clock.
        assertTrue(TestAds.waitFor(9_500) { results.isNotEmpty() })
        // Giving up on the settings still reports success with no error.
        assertEquals(listOf("true null"), results)
        assertEquals(1, server.requests)
    }
}
