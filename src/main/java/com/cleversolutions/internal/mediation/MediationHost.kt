/*
 * Host side of a mediation unit: an optional context, logging with a debug-only flag, and unit
 * error reports.
 */
package com.cleversolutions.internal.mediation

import android.content.Context
import com.cleversolutions.ads.mediation.BaseMediationAd

internal interface MediationHost {

    val context: Context?

    fun log(message: String)

    fun log(message: String, onlyDebug: Boolean)

    fun onUnitError(unit: BaseMediationAd)
}
