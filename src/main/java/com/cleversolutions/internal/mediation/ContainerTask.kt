/*
 * Runnable that tells a banner container its size changed.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.internal.BannerViewImpl

internal class ContainerTask(private val banner: BannerViewImpl) : Runnable {
    override fun run() {
        banner.onSizeChanged()
    }
}
