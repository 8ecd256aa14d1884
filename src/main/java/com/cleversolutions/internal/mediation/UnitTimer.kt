/*
 * Watchdog for one RetryDelay unit: setUnit marks it started, and schedule runs this timer after a
 * sixth of the ads timeout. run then marks the unit failed unless cancel has cleared it first.
 */
package com.cleversolutions.internal.mediation

import android.os.Handler
import com.cleversolutions.basement.ScheduledTask
import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.AdsSettings
import java.lang.ref.WeakReference

internal class UnitTimer : ScheduledTask {

    /**
     * The reference is weak so the timer never keeps a released unit alive, and isActive turns
     * false once the unit is collected.
     */
    private var unitRef: WeakReference<RetryDelay>? = null

    fun setUnit(unit: RetryDelay) {
        unit.markStarted()
        unitRef = WeakReference(unit)
    }

    fun isTrackingUnit(unit: RetryDelay) = unitRef?.get() == unit

    override fun cancel() {
        unitRef = null
        handler?.removeCallbacks(this)
        handler = null
    }

    override fun isActive() = unitRef?.get() != null

    override fun run() {
        unitRef?.get()?.markFailed()
    }

    private var handler: Handler? = null

    override fun setHandler(handler: Handler) {
        this.handler = handler
    }

    fun schedule() {
        TaskScheduler.scheduleJob(AdsSettings.getTimeout() / 6, this)
    }
}
