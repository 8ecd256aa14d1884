package com.cleversolutions.ads

import com.cleversolutions.internal.mediation.MediationConfig

/** The ad networks of the mediation. */
object AdNetwork {
    /** Network names in the mediation's order; the Unity plug-in numbers networks by it. */
    @JvmStatic
    fun list(): List<String> = MediationConfig.adapters.keys.toList()
}
