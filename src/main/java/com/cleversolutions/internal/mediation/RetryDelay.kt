/*
 * Keeps a numeric load state and the time after which a new attempt is allowed. isReady is true
 * once that time has passed and the state is not 5, 6, 7 or 8, and elapsedTime gives the
 * milliseconds since that time.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.internal.AdsUtils
import kotlin.math.min

abstract class RetryDelay {

    var state = 0
    private var nextTime = 0L
    private var delay = AdsUtils.initialDelay

    open fun markStarted() {
        state = 1
        nextTime = System.currentTimeMillis()
    }

    open fun markFailed() {
        state = 2
        nextTime = System.currentTimeMillis() + 3L * delay
    }

    /**
     * A negative timeout waits the current backoff and then grows it by a fifth, capped at 300000
     * ms, so a delay of 10000 becomes 12000. A timeout of zero clears both state and time.
     */
    open fun scheduleRetry(timeout: Long, newState: Int) {
        if (timeout < 0L) {
            state = newState
            nextTime = System.currentTimeMillis() + delay
            delay = min(delay + delay / 5, 300_000L)
        } else if (timeout > 0L) {
            state = newState
            nextTime = System.currentTimeMillis() + timeout
        } else {
            state = 0
            nextTime = 0L
        }
    }

    open fun reset() {
        if (state == 2) {
            nextTime = 0
        }
        state = 0
    }

    val elapsedTime: Long get() = if (nextTime > 0L) System.currentTimeMillis() - nextTime else 0L

    open val isReady: Boolean
        get() = state != 8 && state != 5 && state != 6 && state != 7 && nextTime < System.currentTimeMillis()
}
