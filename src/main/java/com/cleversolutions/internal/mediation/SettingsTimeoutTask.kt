package com.cleversolutions.internal.mediation

import com.cleversolutions.basement.TaskScheduler

/**
 * Checks the pending Remote Settings request: reports the update as failed
 * when the scheduler is stopped, otherwise checks again in `10 seconds`.
 */
internal class SettingsTimeoutTask(private val owner: MediationManager) : Runnable {

    /**
     * Posting null makes action 14 apply the existing settings, so initialization does not wait
     * forever.
     */
    override fun run() {
        if (TaskScheduler.isStopped()) owner.postSettingsUpdate(null)
        else owner.scheduleTimeout()
    }
}
