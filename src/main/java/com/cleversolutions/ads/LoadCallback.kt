package com.cleversolutions.ads

/** Load callbacks of a banner view. */
interface LoadCallback {
    fun onAdLoaded()
    fun onAdFailed(error: AdError)
}
