/*
 * Registers an interstitial agent under its instance id so the adapter's listener callbacks can
 * find it.
 */
package com.cleversolutions.adapters.ironsource

internal class AddInterstitialTask(
    private val adapter: IronSourceAdapter,
    private val agent: IronSourceAdapter.InterstitialAgent
) : Runnable {
    override fun run() {
        adapter.interstitialAgents[agent.getInstanceId()] = agent
    }
}
