package com.cleversolutions.internal.enummap

/** A host whose banners take the width of the screen. */
internal interface AdaptiveHost {
    val isAdaptive: Boolean
}
