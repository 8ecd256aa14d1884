/*
 * Chains three ads through callbacks. The builder start in test ad mode returns the manager. Its
 * load callback shows the interstitial the first time one loads. Closing the interstitial asks for
 * a rewarded ad. A banner set as the content view shows alongside. Every step is printed and
 * appended to log, a list that is safe to read from another thread; ExampleRun polls it.
 */
package com.cleversolutions.example

import android.app.Activity
import android.os.Bundle
import com.cleversolutions.ads.*
import com.cleversolutions.ads.android.CASBannerView
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.ContextProvider2
import java.util.concurrent.CopyOnWriteArrayList

/** The README example: an app in test ad mode with a banner, an interstitial and then a rewarded ad. */
class ExampleActivity : Activity() {
    val log: MutableList<String> = CopyOnWriteArrayList()
    private lateinit var manager: AdManager

    private fun log(text: String) = println("[example] $text").also { log.add(text) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inside the anonymous objects below, `this` would mean the object itself, so the activity
        // is captured here.
        val activity = this
        // Set before createBuilder, so the manager starts in test ad mode.
        CleverAdsCore.defaultConfig.isTestMode = true
        manager = CleverAdsCore.createBuilder().setAppId("example")
            .setInitializationListener(object : OnInitializationListener {
                override fun onInitialized(success: Boolean, error: String?) = log("initialized: $success $error")
            })
            .startWithSettings(object : ContextProvider2 {
                override val activityOrNull get() = activity
                override val contextOrNull get() = activity
            })
        manager.getLoadCallbacks().add(object : AdLoadCallback {
            // The load is handled on the UI thread, where the show call is then made.
            override fun onAdLoaded(type: AdType) = runOnUiThread {
                log("$type loaded")
                // Only onShown logs "Interstitial shown". So after the first interstitial appears,
                // any later interstitial load is logged but not shown. Example: first load, the ad
                // is shown; after it closes, a reload finds "Interstitial shown: …" in the log and
                // is skipped.
                if (type == AdType.Interstitial && log.none { it.startsWith("Interstitial shown") })
                    manager.showInterstitial(activity, callback("Interstitial"))
            }
            override fun onAdLoadFailed(type: AdType, error: String) = log("$type load failed: $error")
        })
        val banner = CASBannerView(this, manager)
        banner.size = AdSize.BANNER // or LEADERBOARD, MEDIUM_RECTANGLE, AdSize.getAdaptive(this)
        banner.loadCallback = object : LoadCallback {
            override fun onAdLoaded() = log("Banner loaded")
            override fun onAdFailed(error: AdError) = log("Banner failed: ${error.code}")
        }
        banner.contentCallback = callback("Banner")
        setContentView(banner)
    }

    private fun callback(ad: String): AdCallback = object : AdCallback {
        // The parameter is ad2 because ad already holds the label string.
        override fun onShown(ad2: AdStatusHandler) = log("$ad shown: ${ad2.getNetwork()}, price ${ad2.getPrice()}")
        override fun onShowFailed(message: String) = log("$ad show failed: $message")
        override fun onClicked() = log("$ad clicked")
        override fun onComplete() = log("$ad complete")
        override fun onClosed() {
            log("$ad closed")
            // Only the interstitial's close leads on. The rewarded callback has the label
            // "Rewarded", so its close ends the chain.
            if (ad == "Interstitial") manager.showRewarded(this@ExampleActivity, callback("Rewarded"))
        }
    }
}
