package com.cleversolutions.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cleversolutions.ads.AdManager
import com.cleversolutions.ads.mediation.ContextProvider2
import com.cleversolutions.basement.TaskScheduler
import java.lang.ref.WeakReference

/**
 * Holds the application and the current activity, follows the activity lifecycle, and keeps the
 * managers that were started.
 */
internal object ContextService : ContextProvider2, Application.ActivityLifecycleCallbacks {
    private var activityRef = WeakReference<Activity>(null)
    private var appContext: Context? = null

    override val activityOrNull: Activity? get() = activityRef.get()
    override val contextOrNull: Context? get() = activityRef.get() ?: appContext

    @Volatile
    var isAppPaused = false
        private set

    /** Work held while the app is paused; it runs on the worker when the app resumes. */
    val queue = PauseQueue()

    val premium = Premium()

    var adManager: AdManager? = null
        private set

    fun addManager(manager: AdManager) {
        adManager = manager
    }

    fun setContextProvider(provider: ContextProvider2) {
        val activity = provider.activityOrNull
        if (activity != null) onActivityResumed(activity)
        setApplication(provider.contextOrNull?.applicationContext ?: provider.application)
    }

    private fun setApplication(context: Context) {
        if (appContext != null) return
        appContext = context.applicationContext ?: context
        (appContext as? Application)?.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        activityRef = WeakReference(activity)
        isAppPaused = false
        setApplication(activity)
        queue.flush()
    }

    override fun onActivityPaused(activity: Activity) {
        if (activityRef.get() === activity) isAppPaused = true
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activityRef.get() == null) activityRef = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        if (activityRef.get() === activity) activityRef = WeakReference(null)
    }

    class PauseQueue {
        private val actions = ArrayList<Runnable>()

        /** True while the app is paused: an action given now must wait. */
        fun isReady(): Boolean = isAppPaused

        fun add(action: Runnable) {
            synchronized(actions) { actions.add(action) }
        }

        fun flush() {
            val list = synchronized(actions) { actions.toList().also { actions.clear() } }
            for (action in list) TaskScheduler.postWorker(action)
        }
    }

    /** Premium access stops the banner refresh countdown; nothing grants it in this library. */
    class Premium {
        val isUnlocked = false
    }
}
