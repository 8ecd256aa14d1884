/*
 * Runnable that requests an ad from the controller if it is still reachable.
 */
package com.cleversolutions.internal.mediation

import java.lang.ref.WeakReference

internal class WeakRunnable(private val ref: WeakReference<MediationAdController>) : Runnable {
    override fun run() {
        ref.get()?.requestAd()
    }
}
