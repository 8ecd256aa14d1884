/*
 * Base for ad display wrappers. It holds the controller and the user callback, routes events to
 * the callback by a numeric code, and sends analytics events. dispatchCallback reads callback at
 * call time, so clearing it silences later events, and the config decides whether the callback
 * runs on the main thread. Subclasses override the onCompleted, onClosed and onFailed hooks, which
 * do nothing here.
 */
package com.cleversolutions.internal.show

import android.os.Bundle
import android.util.Log
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.basement.AnalyticsBridge
import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.mediation.MediationAdController

internal abstract class ContentWrapper(
    val controller: MediationAdController,
    var callback: AdCallback?
) {
    /**
     * Set once the wrapper has closed, failed or been destroyed; FullscreenWrapper ignores agent
     * events after that.
     */
    protected var finished = false

    fun notifyShown(agent: BaseMediationAd) {
        agent.logInfo("Shown")
        dispatchCallback(5, agent)
    }

    fun notifyClick(agent: BaseMediationAd) {
        agent.logInfo("Click")
        sendAnalytics("Click", agent.getIdentifier())
        dispatchCallback(0, "")
    }

    protected fun dispatchCallback(type: Int, payload: Any) {
        val callback = callback ?: return
        if (CleverAdsCore.defaultConfig.callbacksOnMainThread) {
            TaskScheduler.runOnMain { dispatchToCallback(callback, type, payload) }
        } else {
            dispatchToCallback(callback, type, payload)
        }
    }

    /**
     * Codes: 0 click, 1 complete, 2 closed, 3 show failed, 4 show failed then closed, 5 shown with
     * the agent as payload. Exceptions thrown by the callback are logged, not rethrown.
     */
    private fun dispatchToCallback(callback: AdCallback, type: Int, payload: Any) {
        try {
            when (type) {
                0 -> callback.onClicked()
                1 -> callback.onComplete()
                2 -> callback.onClosed()
                3 -> callback.onShowFailed(payload as String)
                4 -> {
                    callback.onShowFailed(payload as String)
                    callback.onClosed()
                }
                5 -> callback.onShown(payload as AdStatusHandler)
            }
        } catch (t: Throwable) {
            Log.e("CAS", "Catch Callback: $type:${t.javaClass.name}", t)
        }
    }

    /**
     * Sends nothing when events or analytics are disabled. The adapter and waterfall params are
     * added only when they are non-empty.
     */
    protected fun sendAnalytics(action: String, identifier: String) {
        if (controller.adManager.isEventsDisabled() || !controller.settings.isAnalyticsEnabled) return
        val params = Bundle()
        params.putString("ad", controller.adType.name)
        params.putString("action", action)
        if (identifier.isNotEmpty()) params.putString("adapter", identifier)
        val name = controller.adManager.settingsData.waterfallName
        if (name != null && name.isNotEmpty()) {
            params.putString("waterfall", name)
        }
        AnalyticsBridge.sendEvent("PSV_AdEvent", params)
    }

    open fun onCompleted(agent: BaseMediationAd) {
    }

    open fun onClosed(agent: BaseMediationAd) {
    }

    open fun onFailed(agent: BaseMediationAd, error: String, delay: Long) {
    }
}
