package com.cleversolutions.internal

import android.app.Activity
import android.content.Context
import com.cleversolutions.ads.mediation.ContextProvider2

/** Default initialization from an activity: a manager for the app's package name. */
internal class InitializeTask(private val launcher: Activity) : Runnable, ContextProvider2 {
    override val activityOrNull: Activity get() = launcher
    override val contextOrNull: Context get() = launcher

    override fun run() {
        AdsInitBuilderImpl(null).startWithSettings(this)
    }
}
