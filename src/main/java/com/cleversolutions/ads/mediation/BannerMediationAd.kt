/*
 * Base class for banner ad agents. It keeps the requested AdSize and picks the largest of a set of
 * fixed sizes that fits inside it. It builds centered layout params for the banner and removes the
 * ad view from its parent on destroy. Size checks run on the worker thread. If no size fits, a
 * WrongSize load failure is posted with a retry after 10 seconds and no dispose. Readiness also
 * needs a non-null view, and a show failure is handled as a load failure.
 */
package com.cleversolutions.ads.mediation

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdSize
import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.enummap.AdaptiveHost
import java.util.concurrent.atomic.AtomicBoolean

abstract class BannerMediationAd @JvmOverloads constructor(
    responsive: Boolean = true
) : BaseMediationAd() {

    /**
     * Stays -1 until selectSize finds a fitting size, then holds that size's position in the list
     * that was passed in. Because of this, hasValidSize skips selection once a size has been
     * chosen.
     */
    var sizeIndex = -1
        private set

    val hidden = AtomicBoolean(false)

    val isAdaptive get() = _isAdaptive

    private var _isAdaptive = false

    var isResponsive = responsive

    var sizeProvider: AdSize = AdSize.BANNER

    abstract val view: View?

    fun createLayoutParams(): RelativeLayout.LayoutParams {
        return RelativeLayout.LayoutParams(
            sizeProvider.widthPixels(context),
            sizeProvider.heightPixels(context)
        ).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE)
            addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE)
        }
    }

    fun setHidden(value: Boolean) {
        hidden.set(value)
    }

    /** Called in Worker thread and can't be overwritten in Child */
    @WorkerThread
    final override fun markStarted() {
        // Read before super.markStarted(), which calls startLoad(), so that load code sees the
        // current flag. It is false when the manager is null or not an AdaptiveHost.
        _isAdaptive = (manager as? AdaptiveHost)?.isAdaptive == true
        super.markStarted()
    }

    /**
     * Called from Main thread to remove ad View from parent layout
     */
    @MainThread
    override fun destroyTarget(target: Any) {
        // Acts only when the target is a View attached to a ViewGroup. It removes the target from
        // that parent.
        if (target is View) {
            // An unattached view has no parent, so nothing happens for it.
            val group = target.parent as? ViewGroup
            if (group != null) {
                group.removeView(target)
                logInfo("View removed from parent on Destroy")
            }
        }
    }

    @WorkerThread
    override fun dispose() {
        super.dispose()
    }

    override fun scheduleDelayedDispose() {
    }

    override fun postContentDismissed() {
    }

    override fun startLoad() {
    }

    @MainThread
    override fun onDestroyed() {
    }

    override fun onShowFailed(error: String) {
        postLoadFailed(error)
    }

    /**
     * Adds a non-null view to the base check that the ad is loaded and its state is 0.
     */
    @WorkerThread
    override fun isReady2(): Boolean = super.isReady2() && view != null

    /** Called when send command for dispose */
    @MainThread
    open fun onDestroyRequested() {
        onDestroyed()
    }

    /** Called when send command to hide */
    @MainThread
    open fun onHideRequested() {
        onHidden()
    }

    @MainThread
    open fun onHidden() {
        logMessage("Hidden agent", true)
    }

    fun postRemoveView() {
        val view = view
        if (view != null && view.parent != null) {
            TaskScheduler.runOnMain(ActionRunnable(ACTION_REMOVE, view))
        }
    }

    fun postWrongSize() {
        // Handled on the worker thread as onLoadFailed("WrongSize", 10f, 3, false). This schedules
        // a retry after 10000 ms and does not dispose the ad.
        TaskScheduler.runOrPostWorker(ActionRunnable(ERROR_SIZE))
    }

    @WorkerThread
    fun hasValidSize(): Boolean {
        if (sizeIndex > -1) return true
        // With an AdSize of 728x90, 320x50 and 728x90 fit, but 300x250 does not because 250 > 90.
        // The result is index 1.
        return selectSize(Point(320, 50), Point(728, 90), Point(300, 250)) >= 0
    }

    @WorkerThread
    fun selectSize(vararg list: Point): Int {
        val size = sizeProvider
        var index = -1
        var resultIndex = -1
        var result: Point? = null
        for (point in list) {
            index++
            if (size.width >= point.x && size.height >= point.y) {
                // The largest fitting area wins. On equal areas, the later point wins because the
                // check uses <=.
                if (result == null || result.x * result.y <= point.x * point.y) {
                    resultIndex = index
                    result = point
                }
            }
        }
        // If nothing fits, sizeIndex keeps its old value and the method returns -1.
        if (result == null) {
            postWrongSize()
        } else {
            sizeIndex = resultIndex
        }
        return resultIndex
    }
}
