/*
 * Runs fifteen seconds after initMain and times out a network still initializing.
 */
package com.cleversolutions.ads.mediation

internal class InitTimeoutTask(private val network: MediationNetwork) : Runnable {

    override fun run() {
        network.onInitializeTimeout()
    }
}
