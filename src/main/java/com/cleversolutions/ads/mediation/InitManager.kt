package com.cleversolutions.ads.mediation

import androidx.annotation.WorkerThread

/** Waits for networks to finish their initialization. */
interface InitManager {
    @WorkerThread
    fun onNetworkReady(network: MediationNetwork)
}
