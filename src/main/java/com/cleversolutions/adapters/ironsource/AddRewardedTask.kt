/*
 * Registers a rewarded agent under its instance id; an existing agent with that id is replaced.
 */
package com.cleversolutions.adapters.ironsource

internal class AddRewardedTask(
    private val adapter: IronSourceAdapter,
    private val agent: IronSourceAdapter.RewardedAgent
) : Runnable {
    override fun run() {
        adapter.rewardedAgents[agent.getInstanceId()] = agent
    }
}
