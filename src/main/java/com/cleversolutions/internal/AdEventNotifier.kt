package com.cleversolutions.internal

/** Hears that a fullscreen ad other than an interstitial closed; nothing in the library acts on it yet. */
internal object AdEventNotifier {
    fun onAdClosed() {
    }
}
