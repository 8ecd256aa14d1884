package com.cleversolutions.adapters.fairbid

/**
 * Wraps a Kotlin function as a Runnable for TaskScheduler and discards its return value.
 */
internal class FairBidInvokeRunnable(private val action: () -> Any) : Runnable {
    override fun run() {
        action()
    }
}
