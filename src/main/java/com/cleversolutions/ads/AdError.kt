package com.cleversolutions.ads

/** Codes: 1 placement disabled or not initialized, 3 no fill or ad ended, 101 size changed; others come from the networks. */
class AdError(val code: Int, val message: String) {
    override fun toString(): String = "$code: $message"
}
