/*
 * Binds a wrapped banner unit to its container on the main thread. When checkQueue is set and
 * containers still wait, it then posts a worker request for another ad.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.BannerViewImpl
import com.cleversolutions.internal.show.AdWrapper

internal class ShowBannerTask internal constructor(
    internal val manager: BannerManager,
    private val banner: BannerViewImpl,
    private val wrapper: AdWrapper,
    private val checkQueue: Boolean
) : Runnable {
    override fun run() {
        try {
            // Start Showing
            banner.bindAd(wrapper)

            // Start preload next Ad if needed
            if (checkQueue && !manager.loadQueue.isEmpty()) {
                TaskScheduler.postWorker(ReloadTask(this))
            }
        } catch (e: Throwable) {
            // Any binding failure makes the container start its own load instead.
            manager.logWarning("Show failed: $e")
            banner.loadAd()
        }
    }
}
