package com.cleversolutions.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.android.CASBannerView
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.ContextProvider2
import com.cleversolutions.internal.AdsSettingsData
import com.cleversolutions.internal.ContextService
import com.cleversolutions.internal.MediationSettings
import com.cleversolutions.internal.mediation.MediationInfoData
import com.cleversolutions.internal.mediation.MediationManager
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** Shared helpers of the tests: an activity, a manager in test ad mode, waiting, showing ads, and recorded callbacks. */
object TestAds {
    fun activity(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    fun provider(activity: Activity) = object : ContextProvider2 {
        override val activityOrNull: Activity get() = activity
        override val contextOrNull get() = activity
    }

    /** A manager in test ad mode whose waterfalls hold only the given networks, with demo settings. */
    fun manager(activity: Activity, vararg networks: String): MediationManager {
        CleverAdsCore.defaultConfig.isTestMode = true
        ContextService.setContextProvider(provider(activity))
        val all = IntArray(networks.size) { it }
        val data = AdsSettingsData(
            Array(networks.size) { MediationInfoData(networks[it], "", MediationInfoData.demoId) }, all, all, all
        )
        return MediationManager("test", data, 7, CleverAdsCore.defaultConfig as MediationSettings, null)
    }

    /**
     * Runs the main looper, moving the shared clock on as it goes (background handlers' delays
     * follow that clock), until the condition holds or the time is up.
     */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            if (condition()) return true
            Thread.sleep(5)
        }
        return condition()
    }

    /** Waits until [manager] has loaded each of [types], heard by [rec] (added to its load callbacks); returns [rec]. */
    fun waitLoaded(manager: AdManager, vararg types: AdType, rec: Recorder = Recorder()): Recorder {
        manager.getLoadCallbacks().add(rec)
        assertTrue(rec.events.toString(), waitFor { types.all { rec.events.contains("loaded $it") } })
        return rec
    }

    /**
     * Shows a [type] ad with [rec] as its callback (by default a recorder that first waits for the load) and
     * waits until it closes; returns [rec]'s events (the live list), loads included if [rec] hears them.
     */
    fun showFullscreen(
        activity: Activity, manager: AdManager, type: AdType, rec: Recorder = waitLoaded(manager, type)
    ): List<String> {
        if (type == AdType.Rewarded) manager.showRewarded(activity, rec) else manager.showInterstitial(activity, rec)
        assertTrue(rec.events.toString(), waitFor { rec.events.contains("closed") })
        return rec.events
    }

    /**
     * Puts a banner of [size] (null: its default) heard by [rec] on the screen (or into [into]) and waits until
     * it shows [network]'s ad; then clicks the view [clickOn] picks (null: no click) and waits for the click.
     */
    fun showBanner(
        activity: Activity, manager: AdManager, size: AdSize?, network: String, rec: Recorder = Recorder(),
        into: ViewGroup? = null, clickOn: (CASBannerView) -> View? = { it.getChildAt(0) }
    ): CASBannerView {
        val view = CASBannerView(activity, manager)
        if (size != null) view.size = size
        view.loadCallback = rec
        view.contentCallback = rec
        if (into == null) activity.setContentView(view) else into.addView(view)
        assertTrue(rec.events.toString(), waitFor { rec.events.contains("shown $network") })
        val ad = clickOn(view) ?: return view
        ad.performClick()
        assertTrue(rec.events.toString(), waitFor { rec.events.contains("clicked") })
        return view
    }
}

/** Records every callback as a short string, in order. */
class Recorder : AdCallback, AdLoadCallback, LoadCallback {
    val events: MutableList<String> = CopyOnWriteArrayList()
    var shown: AdStatusHandler? = null

    override fun onShown(ad: AdStatusHandler) {
        shown = ad
        events.add("shown ${ad.getNetwork()}")
    }
    override fun onShowFailed(message: String) { events.add("failed $message") }
    override fun onClicked() { events.add("clicked") }
    override fun onComplete() { events.add("complete") }
    override fun onClosed() { events.add("closed") }
    override fun onAdLoaded(type: AdType) { events.add("loaded $type") }
    override fun onAdLoadFailed(type: AdType, error: String) { events.add("load failed $type $error") }
    override fun onAdLoaded() { events.add("banner loaded") }
    override fun onAdFailed(error: AdError) { events.add("banner failed ${error.code}") }
}
