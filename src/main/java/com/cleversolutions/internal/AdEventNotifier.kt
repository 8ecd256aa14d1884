package com.cleversolutions.internal

/** Hears that a fullscreen ad other than an interstitial closed; nothing else depends on it. */
internal object AdEventNotifier {
    @Volatile
    var closedAds = 0
        private set

    fun onAdClosed() {
        closedAds++
    }
}
