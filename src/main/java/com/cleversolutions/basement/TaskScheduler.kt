/*
 * Runs work on three loopers: the main thread, a background worker thread and a background IO
 * thread, both started when the object loads. Actions are posted at once, after a delay, or run
 * inline when the caller is already on the target thread. Delayed posts return a ScheduledTask
 * whose cancel removes the pending callback. dispatchBackground and isStopped depend on
 * initManager having built the ServiceManager.
 */
package com.cleversolutions.basement

import android.Manifest
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import android.util.Log
import androidx.annotation.BinderThread
import androidx.annotation.MainThread
import androidx.annotation.RequiresPermission
import androidx.annotation.WorkerThread
import com.cleversolutions.internal.ContextService
import com.cleversolutions.internal.ServiceManager
import com.cleversolutions.internal.show.FullscreenWrapper
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean

object TaskScheduler {

    private val handlerThread = HandlerThread("CASHandler", Process.THREAD_PRIORITY_BACKGROUND)
    private val ioThread = HandlerThread("CASHandlerIO", Process.THREAD_PRIORITY_BACKGROUND)
    private val mainHandler: Handler
    private val workerHandler: Handler
    private val ioHandler: Handler

    init {
        mainHandler = SafeHandler(Looper.getMainLooper())

        handlerThread.start()
        workerHandler = SafeHandler(handlerThread.looper)

        ioThread.start()
        ioHandler = SafeHandler(ioThread.looper)
    }



    /**
     * Calls action on the main thread and returns its result, blocking the caller until it
     * finishes.
     */
    @Throws(TimeoutException::class)
    fun <T> runOnMainAndWait(timeout: Long, @MainThread action: Callable<T>): T {
        // Running inline on the main thread avoids blocking the looper that would have to run the
        // task. A timeout of 0 waits without limit, and other values are in seconds. An exception
        // thrown by action comes back from get wrapped in ExecutionException.
        return if (mainHandler.looper.thread === Thread.currentThread()) action.call() else {
            val task = FutureTask(action)
            mainHandler.post(task)
            if (timeout == 0L) task.get() else task.get(
                timeout,
                TimeUnit.SECONDS
            )
        }
    }

    fun postWorker(@WorkerThread action: Runnable) {
        workerHandler.post(action)
    }

    fun postIo(@BinderThread action: Runnable) {
        ioHandler.post(action)
    }

    fun runOrPostWorker(@WorkerThread action: Runnable) {
        // HandlerThread is itself a Thread, so this compares directly with the worker thread;
        // inline failures are caught here because they do not pass through SafeHandler.
        if (handlerThread == Thread.currentThread()) {
            try {
                action.run()
            } catch (t: Throwable) {
                logError("Catch CallHandler", t)
            }
        } else {
            workerHandler.post(action)
        }
    }

    // Returns true when the action was dropped because the service manager is stopped.
    fun dispatchBackground(@WorkerThread action: Runnable): Boolean {
        // Tries the ContextService queue once it is ready, then FullscreenWrapper's pending list
        // while isShowing is true, and otherwise runs the action on the worker thread after a
        // fixed 2000 ms.
        val service = ContextService.queue
        if (service.isReady()) {
            service.add(action)
        } else {
            if (FullscreenWrapper.isShowing) {
                FullscreenWrapper.addPendingAction(action)
            } else if (!isStopped()) {
                postDelayedWorker(2000, action)
            } else {
                return true
            }
        }
        return false
    }

    /**
     * Also true before initManager runs, so dispatchBackground drops actions at that stage unless
     * the queue is ready or something is showing.
     */
    fun isStopped(): Boolean = manager.let { it == null || it.isStopped() }

    fun runOnMain(@MainThread action: Runnable) {
        if (mainHandler.looper.thread === Thread.currentThread()) {
            try {
                action.run()
            } catch (t: Throwable) {
                logError("Catch CallHandler", t)
            }
        } else {
            mainHandler.post(action)
        }
    }

    fun postDelayedWorker(delayMs: Long, @WorkerThread action: Runnable): ScheduledTask? {
        // A zero delay is posted with no handle, so the caller cannot cancel it.
        if (delayMs == 0L) {
            workerHandler.post(action)
            return null
        }
        val task = DelayedTask(action, workerHandler)
        workerHandler.postDelayed(task, delayMs)
        return task
    }

    fun postDelayedIo(delayMs: Long, @BinderThread action: Runnable): ScheduledTask {
        val task = DelayedTask(action, ioHandler)
        ioHandler.postDelayed(task, delayMs)
        return task
    }

    fun postDelayedMain(delayMs: Long, @MainThread action: Runnable): ScheduledTask? {
        // Zero or negative delays go through runOnMain, which runs the action synchronously when
        // already on the main thread.
        if (delayMs < 1) {
            runOnMain(action)
            return null
        }
        val task = DelayedTask(action, mainHandler)
        mainHandler.postDelayed(task, delayMs)
        return task
    }

    /**
     * The first call comes intervalMs after this returns, and the action repeats while it returns
     * true.
     */
    fun repeatWhile(intervalMs: Long, @MainThread action: () -> Boolean): ScheduledTask {
        val task = RepeatingTask(intervalMs, action, mainHandler)
        task.scheduleNext()
        return task
    }

    fun scheduleJob(delayMs: Long, @WorkerThread job: ScheduledTask) {
        // The handler is set before posting, so a cancel made right after posting removes the
        // callback from the worker handler.
        val handler = workerHandler
        job.setHandler(handler)
        handler.postDelayed(job, delayMs)
    }

    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    fun initManager(context: Context) {
        // Only the first call builds the ServiceManager and passes it the IO handler; later calls
        // are ignored.
        if (manager == null) {
            manager = ServiceManager.Builder().build(context, ioHandler)
        }
    }

    private var manager: ServiceManager? = null

    private fun logError(message: String, t: Throwable) {
        Log.e("CAS", message + ":" + t.javaClass.name, t)
    }

    private fun logError(message: String) {
        Log.e("CAS", message)
    }

    /**
     * An exception from a posted task is logged here and does not leave the looper's loop, so that
     * thread keeps running.
     */
    private class SafeHandler(looper: Looper) : Handler(looper) {
        override fun dispatchMessage(msg: Message) {
            try {
                super.dispatchMessage(msg)
            } catch (t: Throwable) {
                logError("Catch CallHandler", t)
            }
        }
    }

    private class RepeatingTask(
        private val intervalMs: Long,
        private val work: () -> Boolean,
        handler: Handler
    ) : ScheduledTask {

        /**
         * Set to false when work returns false, when a repost fails, or on cancel; run checks it
         * first, so a repost that races with cancel does nothing.
         */
        private val active = AtomicBoolean(true)
        private var handler: Handler? = handler

        fun scheduleNext() {
            getHandler().let {
                if (it == null) return
                // postDelayed returns false when the looper is quitting; the task is then marked
                // inactive.
                if (!it.postDelayed(this, intervalMs)) {
                    logError("CallHandler repeating invalid POST")
                    active.set(false)
                    return
                }
            }
        }

        fun getHandler(): Handler? {
            return handler
        }

        override fun isActive(): Boolean {
            return active.get()
        }

        override fun run() {
            if (active.get()) {
                if (work.invoke()) {
                    scheduleNext()
                } else {
                    active.set(false)
                }
            }
        }

        override fun cancel() {
            if (active.getAndSet(false)) {
                getHandler()?.removeCallbacks(this)
            }
        }

        override fun setHandler(handler: Handler) {
            this.handler = handler
        }
    }

    private class DelayedTask(private val task: Runnable, handler: Handler) : ScheduledTask {

        private val active = AtomicBoolean(true)
        private var handler: Handler? = handler

        fun getHandler(): Handler? {
            return handler
        }

        override fun isActive(): Boolean {
            return active.get()
        }

        override fun run() {
            // getAndSet lets the task run at most once, makes a later cancel do nothing, and
            // clears isActive as soon as the task starts.
            if (active.getAndSet(false)) {
                task.run()
            }
        }

        override fun cancel() {
            if (active.getAndSet(false)) {
                getHandler()?.removeCallbacks(this)
            }
        }

        override fun setHandler(handler: Handler) {
            this.handler = handler
        }
    }

}
