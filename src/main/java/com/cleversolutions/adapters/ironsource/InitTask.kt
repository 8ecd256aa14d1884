/*
 * Initializes IronSource in demand-only mode, first passing the current activity, if there is one,
 * to its ContextProvider. Rewarded video is added only when rewardedEnabled is set. Success hands
 * over to onInitializeDelayed, while any thrown error ends initialization as failed with its
 * message.
 */
package com.cleversolutions.adapters.ironsource

import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource

internal class InitTask(private val adapter: IronSourceAdapter) : Runnable {
    override fun run() {
        try {
            adapter.contextService.activityOrNull?.let(ContextProvider.getInstance()::updateActivity)
            if (adapter.rewardedEnabled) IronSource.initISDemandOnly(
                adapter.contextService.application,
                adapter.appID,
                IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.REWARDED_VIDEO
            ) else IronSource.initISDemandOnly(
                adapter.contextService.application,
                adapter.appID,
                IronSource.AD_UNIT.INTERSTITIAL
            )
            adapter.onInitializeDelayed()
        } catch (t: Throwable) {
            adapter.onInitialized(false, t.localizedMessage ?: "Exception on init")
        }
    }
}
