package com.cleversolutions.internal

import com.cleversolutions.ads.AdCallback
import com.cleversolutions.internal.mediation.MediationManager

/** The manager attached by the app and the callbacks set on managers; used on the worker only. */
internal object AdDispatcher {
    var manager: MediationManager? = null
        private set
    private val callbacks = HashMap<MediationManager, AdCallback>()

    fun setCallback(manager: MediationManager, callback: AdCallback) {
        callbacks[manager] = callback
    }

    /** The callback set on [manager] while it is attached, for its full-screen ads shown without one. */
    fun callbackOf(manager: MediationManager): AdCallback? =
        if (manager == this.manager) callbacks[manager] else null

    fun attach(manager: MediationManager) {
        this.manager = manager
    }

    fun detach() {
        manager = null
    }
}
