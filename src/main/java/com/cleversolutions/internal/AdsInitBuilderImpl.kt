/*
 * Builder that gathers init options and creates the mediation manager. Most setters write straight
 * into shared config objects and return the builder for chaining; only the manager id and the init
 * listener stay in the builder until startWithSettings.
 */
package com.cleversolutions.internal

import com.cleversolutions.ads.AdManager
import com.cleversolutions.ads.OnInitializationListener
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.ContextProvider2
import com.cleversolutions.basement.AnalyticsBridge
import com.cleversolutions.internal.mediation.MediationConfig
import com.cleversolutions.internal.mediation.MediationManager

/** Without an app id the manager takes the app's package name. */
internal class AdsInitBuilderImpl(private var managerId: String?) : CleverAdsCore.AdsInitBuilder {
    private var listener: OnInitializationListener? = null

    override fun setAppId(appId: String) = apply { managerId = appId }

    override fun setDebugMode(enabled: Boolean) = apply { CleverAdsCore.defaultConfig.debugMode = enabled }

    override fun setInitializationListener(listener: OnInitializationListener?) = apply { this.listener = listener }

    override fun setTimeout(timeoutMillis: Int) = apply { AdsSettings.setTimeout(timeoutMillis.toLong()) }

    override fun setParameter(key: String, value: String) = apply { MediationConfig.setParameter(key, value) }

    override fun startWithSettings(provider: ContextProvider2): AdManager {
        // Set first, since the next line reads the context from it.
        ContextService.setContextProvider(provider)
        val context = ContextService.context
        // An analytics handler that is already set is kept.
        if (AnalyticsBridge.getHandler() == null) AnalyticsBridge.setHandler(AnalyticsBridge.createAnalytics(context))
        val id = managerId ?: context.packageName
        // Test mode uses demo settings for every network; otherwise the last cached settings are
        // used, or empty settings when none are cached or they fail to parse.
        val data = if (MediationConfig.testMode) AdsSettingsData.demo()
        else AdsUtils.readCachedSettings(id) ?: AdsSettingsData()
        return MediationManager(id, data, 7, CleverAdsCore.defaultConfig as MediationSettings, listener)
    }
}
