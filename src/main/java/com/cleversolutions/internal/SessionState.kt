package com.cleversolutions.internal

import java.util.concurrent.atomic.AtomicLong

internal object SessionState {
    /** Time of the last interstitial impression, in ms. */
    val lastImpressionTime = AtomicLong(0L)

    /** Delay before a controller loads again after its waterfall failed, in ms. */
    const val retryDelay = 10_000L
}
