package com.cleversolutions.basement

import android.os.Handler

/** A task posted to a handler that can be cancelled while it waits. */
interface ScheduledTask : Runnable {
    fun isActive(): Boolean
    fun cancel()
    fun setHandler(handler: Handler)
}
