/*
 * Wraps a Kotlin lambda as a Runnable for posting to a scheduler.
 */
package com.cleversolutions.internal.bidding

internal class LambdaRunnable(private val action: () -> Unit) : Runnable {

    override fun run() = action()

}
