/*
 * Runnable that asks the owning task's banner manager for a new ad.
 */
package com.cleversolutions.internal.mediation

internal class ReloadTask(private val owner: ShowBannerTask) : Runnable {
    override fun run() {
        // Start prepare ad
        owner.manager.requestAd()
    }
}
