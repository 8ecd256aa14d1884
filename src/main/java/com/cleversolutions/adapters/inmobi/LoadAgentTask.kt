/*
 * Loads the unit's agent on the main thread; a null agent, one that is not a BiddingAgent, or any
 * load error is reported as the unit's failure.
 */
package com.cleversolutions.adapters.inmobi

import android.content.Context

internal class LoadAgentTask(
    private val unit: InMobiBiddingUnit,
    private val context: Context
) : Runnable {
    override fun run() {
        try {
            (unit.agent as InMobiBiddingUnit.BiddingAgent).load(context, unit)
        } catch (e: Throwable) {
            InMobiBiddingUnit.reportError(unit, e.toString())
        }
    }
}
