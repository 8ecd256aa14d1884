/*
 * Receives each status change of an ad unit or bid.
 */
package com.cleversolutions.ads

interface AdEventListener {
    fun onStatusChanged(status: AdStatus)
}
