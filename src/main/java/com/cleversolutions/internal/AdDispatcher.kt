package com.cleversolutions.internal

import com.cleversolutions.ads.AdCallback
import com.cleversolutions.internal.mediation.MediationManager

/** The manager attached by the app and the callback it set; used on the worker only. */
internal object AdDispatcher {
    var manager: MediationManager? = null
        private set
    private val callbacks = HashMap<MediationManager, AdCallback>()

    fun setCallback(manager: MediationManager, callback: AdCallback) {
        callbacks[manager] = callback
    }

    fun attach(manager: MediationManager) {
        this.manager = manager
    }

    fun detach() {
        manager = null
    }
}
