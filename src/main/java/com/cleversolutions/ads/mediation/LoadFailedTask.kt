package com.cleversolutions.ads.mediation

internal class LoadFailedTask(
    private val owner: BaseMediationAd,
    private val message: String?,
    private val value: Float
) : Runnable {

    override fun run() {
        // State 3 and dispose are fixed for every failure posted through postLoadFailed.
        owner.onLoadFailed(message, value, 3, true)
    }
}
