package com.cleversolutions.ads.android

import android.app.Activity
import com.cleversolutions.ads.AdManager as AdManager2
import com.cleversolutions.ads.AdSettings as AdSettings2
import com.cleversolutions.ads.DummyHolder
import com.cleversolutions.ads.OnInitializationListener
import com.cleversolutions.ads.mediation.ContextProvider2
import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.AdSettingsImpl
import com.cleversolutions.internal.AdsInitBuilderImpl
import com.cleversolutions.internal.ContextService
import com.cleversolutions.internal.InitializeTask

/**
 * Entry point holding the shared settings, user data and initialization calls.
 */
object CleverAdsCore {

    @JvmStatic
    val defaultConfig: AdSettings2 = AdSettingsImpl()

    @JvmStatic
    val userData = DummyHolder()

    /** SDK version string */
    @JvmStatic
    val version: String
        get() = "2.5.2"

    /**
     * Returns the current [AdManager2] instance.
     */
    @JvmStatic
    val adsConfig: AdManager2?
        get() = ContextService.adManager

    /**
     * Create builder to init [CleverAdsCore] from manual settings.
     */
    @JvmStatic
    fun createBuilder(): AdsInitBuilder {
        // Each call returns a new builder.
        return AdsInitBuilderImpl(null)
    }

    /**
     * Initialize plugin with the given activity.
     */
    @JvmStatic
    fun initialize(activity: Activity) {
        // Initialization is posted to the scheduler rather than run inline, so it may finish after
        // this method returns.
        TaskScheduler.postWorker(InitializeTask(activity))
    }

    /**
     * Each setter returns the builder for chaining; startWithSettings ends the chain and returns
     * the manager.
     */
    interface AdsInitBuilder {

        /**
         * Set application ID.
         */
        fun setAppId(appId: String): AdsInitBuilder

        /**
         * Set debug mode.
         */
        fun setDebugMode(enabled: Boolean): AdsInitBuilder

        /**
         * Set listener called after initialization.
         */
        fun setInitializationListener(listener: OnInitializationListener?): AdsInitBuilder

        /**
         * Timeout in milliseconds.
         */
        fun setTimeout(timeoutMillis: Int): AdsInitBuilder

        /**
         * Set optional key - value parameter.
         * @return builder to continue if you need.
         */
        fun setParameter(key: String, value: String): AdsInitBuilder

        /**
         * Start initialization.
         */
        fun startWithSettings(provider: ContextProvider2): AdManager2
    }
}
