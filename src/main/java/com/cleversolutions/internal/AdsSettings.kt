package com.cleversolutions.internal

/** Load timeout of an ad unit, set by the builder. */
internal object AdsSettings {
    @Volatile
    private var timeoutMillis = 30_000L

    fun getTimeout(): Long = timeoutMillis

    fun setTimeout(millis: Long) {
        if (millis > 0) timeoutMillis = millis
    }
}
