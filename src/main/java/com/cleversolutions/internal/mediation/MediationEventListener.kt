/*
 * Callbacks reporting that a mediation ad unit became ready or closed.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.BaseMediationAd

internal interface MediationEventListener {
    fun onUnitReady(unit: BaseMediationAd)
    fun onUnitClosed(unit: BaseMediationAd)
}
