/*
 * Posted one second later to rerun initialization after initMain finds no activity.
 */
package com.cleversolutions.ads.mediation

internal class DelayedInitTask(private val network: MediationNetwork) : Runnable {

    override fun run() {
        network.runInitialization()
    }
}
