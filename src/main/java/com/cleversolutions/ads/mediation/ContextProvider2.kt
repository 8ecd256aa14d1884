package com.cleversolutions.ads.mediation

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context

/**
 * Container for main application contexts.
 * Activity or Context may be null.
 */
interface ContextProvider2 {

    /**
     * Get current [Application] instance.
     * If current [context] is not an [Application] then returns the application of the current [activity].
     */
    val application: Application
        get() = (context as? Application) ?: activity.application

    /**
     * Returns the current [Activity] instance.
     * @return [Activity] or `null` if there is no current activity.
     */
    val activityOrNull: Activity?

    /**
     * Get current [Context].
     * Warning: Can throw [ActivityNotFoundException] if there is no current context.
     */
    val context: Context
        get() = contextOrNull ?: throw ActivityNotFoundException()

    /**
     * Returns the current [Activity] instance.
     * Warning: Can throw [ActivityNotFoundException] if there is no current activity.
     */
    val activity: Activity
        get() = activityOrNull ?: throw ActivityNotFoundException()

    /**
     * Returns the current [Context].
     * @return [Context] or `null` if there is no current context.
     */
    val contextOrNull: Context?
}
