package com.cleversolutions.internal

import com.cleversolutions.ads.mediation.BaseMediationAd

/**
 * Holds the waterfall slot of a network that could not make its ad: state 5 when the adapter is
 * missing, 6 when creating the ad threw. It never loads.
 */
internal class FailedAgent(index: Int, state: Int, val message: String?) : BaseMediationAd() {
    init {
        instanceNumber = index
        this.state = state
        setLastError(message)
    }

    override fun startLoad() {}

    override fun onDestroyed() {}

    override fun isReady2() = false
}
