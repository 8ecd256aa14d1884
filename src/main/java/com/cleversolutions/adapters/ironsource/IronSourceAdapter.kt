/*
 * Connects the IronSource demand-only SDK to the mediation layer for interstitial and rewarded
 * ads. initMain sets the user id, the shared listeners and the privacy flags, then posts run to
 * the main thread; run applies age and gender as a segment and hands off to InitTask. Agents are
 * created per instance id and registered on the main thread in interstitialAgents or
 * rewardedAgents. Each SDK callback looks up its agent by that id and does nothing when none is
 * registered. Activity lifecycle callbacks forward pause and resume to IronSource.
 */
package com.cleversolutions.adapters.ironsource

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.ads.mediation.MediationNetwork
import com.cleversolutions.ads.mediation.MediationSettings as MediationSettings2
import com.cleversolutions.basement.TaskScheduler
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceSegment
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.logger.IronSourceLogger
import com.ironsource.mediationsdk.logger.LogListener
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.utils.IronSourceUtils

internal class IronSourceAdapter : MediationNetwork("IronSource"),
    ISDemandOnlyInterstitialListener,
    ISDemandOnlyRewardedVideoListener,
    Application.ActivityLifecycleCallbacks,
    LogListener, Runnable {

    /**
     * Stays true once set; InitTask reads it to decide whether rewarded video is initialized.
     */
    internal var rewardedEnabled = false
    /**
     * Keyed by instance id, written by AddInterstitialTask on the main thread and read by the
     * listener callbacks.
     */
    internal val interstitialAgents = mutableMapOf<String, InterstitialAgent>()
    internal val rewardedAgents = mutableMapOf<String, RewardedAgent>()

    override fun getRequiredVersion() = "7.1.10"
    override fun getVersionAndVerify() = IronSourceUtils.getSDKVersion()
    /**
     * An empty string means there is no verification error.
     */
    override fun getVerifyError() = if(appID.isEmpty()) "App Id is empty" else ""

    override fun prepareSettings(setup: MediationSettings2) {
        // Only the first non-empty app id is kept; later settings do not overwrite it.
        if (appID.isEmpty()) appID = setup.getString("appId", "YOUR_IRONSOURCE_APP_KEY", "")
        if (!rewardedEnabled)
            // A demo setup, or any setup carrying a reward_Id, turns rewarded support on for every
            // later init.
            rewardedEnabled = setup.isDemo || setup.readSettings().has("reward_Id")
    }

    override fun initMain() {
        // Without an app id, init fails here before any listener or lifecycle callback is
        // registered.
        if (appID.isEmpty()) {
            onInitialized(false, "App Id is empty")
            return
        }

        // Registered on the application, so pause and resume of every later activity reach this
        // adapter.
        contextService.activity.application.registerActivityLifecycleCallbacks(this)
        onDebugModeChanged(settings.debugMode)

        if (getUserID().isNotEmpty())
            IronSource.setUserId(getUserID())
        IronSource.setISDemandOnlyInterstitialListener(this)
        IronSource.setISDemandOnlyRewardedVideoListener(this)

        // setting ccpa
        val ccpa = getMetaData("IS_ccpa")
        // Meta data takes priority over settings: "0" sends do_not_sell false and any other string
        // sends true. Without meta data, ccpaStatus 2 sends false, any other non-zero value sends
        // true, and 0 sends nothing.
        if (ccpa != null) {
            IronSource.setMetaData("do_not_sell", if (ccpa == "0") "false" else "true")
        } else {
            val ccpaStatus = settings.ccpaStatus
            if (ccpaStatus != 0) {
                IronSource.setMetaData("do_not_sell", if (ccpaStatus == 2) "false" else "true")
            }
        }

        // setting coppa
        val coppa = settings.taggedAudience
        // A value of 1 marks the app child-directed, any other non-zero value marks it not
        // child-directed, and 0 leaves the flag unset.
        if (coppa != 0) {
            IronSource.setMetaData("is_child_directed", if (coppa == 1) "true" else "false")
        }

        // setting gdpr
        val gdpr = getMetaData("IS_gdpr")
        // Meta data "1" grants consent and any other string denies it. Without meta data,
        // userConsent 1 grants, any other non-zero value denies, and 0 leaves consent unset.
        if (gdpr != null) {
            IronSource.setConsent(gdpr == "1")
        } else {
            val userConsent = settings.userConsent
            if (userConsent != 0) {
                IronSource.setConsent(userConsent == 1)
            }
        }
        // Posts run, which sets the segment and then starts InitTask, so the privacy flags above
        // are set before the SDK initializes.
        TaskScheduler.runOnMain(this)
    }

    override fun run() {
        try {
            val userData = CleverAdsCore.userData
            val segment = IronSourceSegment()
            // Records whether any field was filled, so that setSegment is called only with a
            // non-empty segment.
            var changed = false
            if (userData.age != 0) {
                segment.setAge(userData.age)
                changed = true
            }
            // Gender 1 maps to male and 2 maps to female; other values leave gender unset.
            when (userData.gender) {
                1 -> {
                    changed = true
                    segment.setGender("male")
                }
                2 -> {
                    changed = true
                    segment.setGender("female")
                }
            }
            if (changed) IronSource.setSegment(segment)
        } catch (t: Throwable) {
            // A segment failure is only logged and does not stop initialization.
            warning("Set Segment failed: $t")
        }
        // Hands off to InitTask through TaskScheduler.runOrPostWorker after the segment step,
        // whether or not that step succeeded.
        TaskScheduler.runOrPostWorker(InitTask(this))
    }

    override fun initInterstitial(setup: MediationSettings2): BaseMediationAd {
        // Missing ids default to "0". The agent is registered through the main thread by
        // AddInterstitialTask; until that runs, callbacks for this id find no agent.
        val agent = InterstitialAgent(setup.getString("inter_Id", "0", null))
        TaskScheduler.runOnMain(AddInterstitialTask(this, agent))
        return agent
    }

    override fun initRewarded(setup: MediationSettings2): BaseMediationAd {
        // Registered the same way as interstitials, through AddRewardedTask on the main thread.
        val agent = RewardedAgent(setup.getString("reward_Id", "0", null))
        TaskScheduler.runOnMain(AddRewardedTask(this, agent))
        return agent
    }

    override fun onActivityPaused(activity: Activity) {
        try {
            // Skips IronSource's own activities, whose local class name starts with the SDK
            // package.
            if (!activity.localClassName.startsWith("com.ironsource.sdk."))
                IronSource.onPause(activity)
        } catch (t: Throwable) {
            Log.e("CAS", "Catch IronSource:" + t.javaClass.name, t)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        try {
            if (!activity.localClassName.startsWith("com.ironsource.sdk."))
                IronSource.onResume(activity)
        } catch (t: Throwable) {
            Log.e("CAS", "Catch IronSource:" + t.javaClass.name, t)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}

    override fun onDebugModeChanged(enabled: Boolean) {
        IronSource.setAdaptersDebug(enabled)
        // Enabling also routes IronSource log output to onLog.
        if (enabled) IronSource.setLogListener(this)
    }

    override fun onLog(tag: IronSourceLogger.IronSourceTag?, text: String?, level: Int) {
        // Log lines with null text are dropped.
        if (text != null) log(text)
    }

    // Maps IronSource load error codes to a failure message and retry delay
    private fun reportLoadError(agent: BaseMediationAd, error: IronSourceError?) {
        // A null error gives a null code and falls to the else branch with a null message. For
        // example, code 1004 reports "Empty Waterfall" with 180 as the second argument.
        when (error?.errorCode) {
            1004 -> agent.postLoadFailed("Empty Waterfall", 180F)
            508 -> agent.postLoadFailed("Init failed", 360F)
            509, 510, 606, 610 -> agent.postLoadFailed("No Fill")
            527, 506 -> agent.postLoadFailed(error?.errorMessage, 180F)
            520 -> agent.postLoadFailed("No Internet")
            600 -> agent.postLoadFailed(error?.errorMessage, 10F)
            else -> agent.postLoadFailed(error?.errorMessage)
        }
    }

    override fun onInterstitialAdClicked(instanceId: String?) {
        interstitialAgents[instanceId]?.postContentOpened()
    }

    override fun onInterstitialAdClosed(instanceId: String?) {
        interstitialAgents[instanceId]?.scheduleDelayedDispose()
    }

    override fun onInterstitialAdLoadFailed(instanceId: String?, error: IronSourceError?) {
        // An unknown instance id returns without reporting anything.
        reportLoadError(interstitialAgents[instanceId] ?: return, error)
    }

    override fun onInterstitialAdOpened(instanceId: String?) {
        interstitialAgents[instanceId]?.postContentDismissed()
    }

    override fun onInterstitialAdReady(instanceId: String?) {
        interstitialAgents[instanceId]?.postLoaded()
    }

    override fun onInterstitialAdShowFailed(instanceId: String?, error: IronSourceError?) {
        val agent = interstitialAgents[instanceId] ?: return
        // A missing error message is reported as "Empty error".
        agent.onShowFailed(error?.errorMessage ?: "Empty error")
    }

    override fun onRewardedVideoAdClicked(instanceId: String?) {
        rewardedAgents[instanceId]?.postContentOpened()
    }

    override fun onRewardedVideoAdClosed(instanceId: String?) {
        rewardedAgents[instanceId]?.scheduleDelayedDispose()
    }

    override fun onRewardedVideoAdLoadFailed(instanceId: String?, error: IronSourceError?) {
        reportLoadError(rewardedAgents[instanceId] ?: return, error)
    }

    override fun onRewardedVideoAdLoadSuccess(instanceId: String?) {
        rewardedAgents[instanceId]?.postLoaded()
    }

    override fun onRewardedVideoAdOpened(instanceId: String?) {
        rewardedAgents[instanceId]?.postContentDismissed()
    }

    override fun onRewardedVideoAdRewarded(instanceId: String?) {
        rewardedAgents[instanceId]?.postContentClosed()
    }

    override fun onRewardedVideoAdShowFailed(instanceId: String?, error: IronSourceError?) {
        val agent = rewardedAgents[instanceId] ?: return
        agent.onShowFailed(error?.errorMessage ?: "Empty error")
    }

    /**
     * Interstitial bound to one demand-only instance id; the adapter's listener routes callbacks
     * to it by that id.
     */
    internal class InterstitialAgent(private val instanceId: String) : BaseMediationAd() {
        override val isEnabled = false
        fun getInstanceId() = instanceId

        /**
         * Available only when the base class agrees and IronSource reports this instance as ready.
         */
        override fun isAvailable() = super.isAvailable() && IronSource.isISDemandOnlyInterstitialReady(instanceId)

        override fun startLoad() {
            IronSource.loadISDemandOnlyInterstitial(activity, instanceId)
        }

        override fun onDestroyed() {
            (context as? Activity)?.let(ContextProvider.getInstance()::updateActivity)
            IronSource.showISDemandOnlyInterstitial(instanceId)
        }
    }

    /**
     * Rewarded counterpart of InterstitialAgent, kept in rewardedAgents under its instance id.
     */
    internal class RewardedAgent(private val instanceId: String) : BaseMediationAd() {
        override val isEnabled = false
        fun getInstanceId() = instanceId

        /**
         * Available only when the base class agrees and IronSource reports a rewarded video for
         * this instance.
         */
        override fun isAvailable() = super.isAvailable() && IronSource.isISDemandOnlyRewardedVideoAvailable(instanceId)

        override fun startLoad() {
            IronSource.loadISDemandOnlyRewardedVideo(activity, instanceId)
        }

        override fun onDestroyed() {
            (context as? Activity)?.let(ContextProvider.getInstance()::updateActivity)
            IronSource.showISDemandOnlyRewardedVideo(instanceId)
        }
    }
}
