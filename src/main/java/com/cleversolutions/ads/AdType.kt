package com.cleversolutions.ads

/**
 * Ad formats. [flag] is the bit of the format in the enabled-types mask: 1, 2 and 4.
 */
enum class AdType(val flag: Int) {
    Banner(1),
    Interstitial(2),
    Rewarded(4),
    None(0)
}
