/*
 * Reports per ad type that a load succeeded or failed.
 */
package com.cleversolutions.ads

interface AdLoadCallback {
    fun onAdLoaded(type: AdType)
    fun onAdLoadFailed(type: AdType, error: String)
}
