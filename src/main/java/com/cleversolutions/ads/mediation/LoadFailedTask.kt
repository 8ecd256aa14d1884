/*
 * Runs onLoadFailed for the owner with state 3 and dispose requested.
 */
package com.cleversolutions.ads.mediation

internal class LoadFailedTask(
    private val owner: BaseMediationAd,
    private val message: String?,
    private val delay: Float
) : Runnable {

    override fun run() {
        owner.onLoadFailed(message, delay, 3, true)
    }
}
