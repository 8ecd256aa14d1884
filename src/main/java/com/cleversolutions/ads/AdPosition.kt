/*
 * Screen anchor points for a banner, plus Undefined.
 */
package com.cleversolutions.ads

enum class AdPosition {
    TopCenter,
    TopLeft,
    TopRight,
    BottomCenter,
    BottomLeft,
    BottomRight,
    Center,
    Undefined
}
