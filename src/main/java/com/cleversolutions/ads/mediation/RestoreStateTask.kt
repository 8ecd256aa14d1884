/*
 * Posted 30 seconds after onInitResult reports failure, it returns the network to state 4 so
 * initialize() can run it again.
 */
package com.cleversolutions.ads.mediation

import android.util.Log
import com.cleversolutions.internal.mediation.MediationConfig

internal class RestoreStateTask(private val network: MediationNetwork) : Runnable {

    override fun run() {
        // Does nothing if the state changed since that failure.
        if (network.state == 5) {
            network.state = 4
            network.errorMessage = null
            val msg = "Initialization\t[${network.net}] restored"
            if (MediationConfig.isDebugMode()) {
                Log.d("CAS", msg)
            }
        }
    }
}
