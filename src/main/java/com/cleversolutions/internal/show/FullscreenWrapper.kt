/*
 * Drives one fullscreen show. tryShow makes this wrapper the static current one and attaches it to
 * the agent, and the agent's onCompleted, onClosed and onFailed events count only while this
 * wrapper is current and not finished. A failure disposes the agent, returns it to the controller
 * and asks the controller to show again with the same callback. Actions queued through the
 * companion run after an ad closes.
 */
package com.cleversolutions.internal.show

import android.app.Activity
import android.util.Log
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.internal.AdDispatcher
import com.cleversolutions.internal.AdEventNotifier
import com.cleversolutions.internal.SessionState
import com.cleversolutions.internal.mediation.MediationAdController

/**
 * A null callback falls back to the dispatcher's callback for the ad manager.
 */
internal class FullscreenWrapper(
    controller: MediationAdController,
    callback: AdCallback?
) : ContentWrapper(controller, callback ?: AdDispatcher.callbackOf(controller.adManager)) {

    /** Agent currently being displayed */
    private var currentAgent: BaseMediationAd? = null
    /**
     * Limits onComplete to one dispatch per wrapper, whether it comes from onCompleted or from an
     * interstitial close.
     */
    private var completedSent = false
    private var showStartTime = 0L

    /**
     * Marks the wrapper finished without clearing current, so later agent events for it are
     * ignored.
     */
    fun notifyShowFailed(error: String) {
        finished = true
        dispatchCallback(3, error)
    }

    fun tryShow(agent: BaseMediationAd) {
        try {
            // Set before the checks so that the onFailed call for an invalid cache passes its
            // current check.
            current = this
            if (!agent.isAvailable()) {
                onFailed(agent, "Invalid cache", 60000)
            } else {
                agent.logInfo("Try show")
                currentAgent = agent
                agent.setContentListener(this)
                sendAnalytics("TryShow", agent.getIdentifier())
                showStartTime = System.currentTimeMillis()
                agent.saveLastInfoShown()
            }
        } catch (t: Throwable) {
            onFailed(agent, t.message ?: t.javaClass.name, 120000)
        }
    }

    override fun onClosed(agent: BaseMediationAd) {
        if (finished || this != current) return
        finished = true
        current = null
        currentAgent = null
        agent.setContentListener(null)
        agent.logInfo("Closed")
        sendAnalytics("Closed", agent.getIdentifier())
        // For interstitials, closing counts as completion, sent at most once and before the closed
        // callback.
        if (controller.adType == AdType.Interstitial) {
            // Set last impression display for Impression Limiter
            SessionState.lastImpressionTime.set(System.currentTimeMillis())
            if (!completedSent) {
                completedSent = true
                dispatchCallback(1, "")
            }
        } else {
            AdEventNotifier.onAdClosed()
        }
        // Pending actions and checkAndLoad run before the closed callback is dispatched.
        runPendingActions()
        controller.checkAndLoad()
        dispatchCallback(2, "")
    }

    override fun onCompleted(agent: BaseMediationAd) {
        if (finished || completedSent || this != current) return
        if (controller.adType != AdType.Rewarded)
            return // Only for rewarded
        completedSent = true
        agent.logInfo("Completed")
        dispatchCallback(1, "")
    }

    override fun onFailed(agent: BaseMediationAd, error: String, delay: Long) {
        if (finished || this != current) return
        finished = true
        current = null
        currentAgent = null
        agent.setContentListener(null)
        agent.logError("Show failed: $error")
        if (error.isNotEmpty()) {
            sendAnalytics("Fail:$error", agent.getIdentifier())
        }
        agent.setLastError(error)
        agent.scheduleRetry(delay, 3)
        agent.disposeSafely()
        controller.addAgent(agent)
        // The failed agent is already back with the controller when the next show is requested
        // with this wrapper's callback.
        controller.showAd(controller.contextRef.get() as? Activity, callback, false)
    }

    companion object {

        private var current: FullscreenWrapper? = null

        /**
         * A set, so adding the same Runnable twice runs it once, and the run order is not fixed.
         */
        private val pendingActions = HashSet<Runnable>()

        val name: String?
            get() = current?.currentAgent?.getIdentifier()

        val isShowing: Boolean
            get() = current != null

        /**
         * A failure in one action is logged so the rest still run; the set is emptied afterwards.
         */
        fun runPendingActions() {
            if (pendingActions.isNotEmpty()) {
                for (action in pendingActions) {
                    try {
                        action.run()
                    } catch (e: Throwable) {
                        Log.e("CAS", "Catch Resume action after ad closes:${e.javaClass.name}", e)
                    }
                }
                pendingActions.clear()
            }
        }

        fun reset() {
            current = null
        }

        fun addPendingAction(action: Runnable) {
            pendingActions.add(action)
        }
    }
}
