package com.cleversolutions.internal

import android.util.Log
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.LoadCallback
import com.cleversolutions.internal.show.AdWrapper
import java.lang.ref.WeakReference

/** The banner's 1-second tick: true keeps it going. */
internal class RefreshAction(private val ref: WeakReference<BannerViewImpl>) : () -> Boolean {
    override fun invoke(): Boolean = ref.get()?.detachedImpressionValid ?: false
}

/** Shows the banner's ad again once its size fits the orientation. */
internal class ShowAdTask(private val ref: WeakReference<BannerViewImpl>) : Runnable {
    override fun run() {
        ref.get()?.let { if (it.isShown) it.showIfVisible() }
    }
}

/** Takes an ad that is no longer wanted out of the banner view and destroys it, on main. */
internal class ReleaseAdTask(
    private val wrapper: AdWrapper,
    private val view: BannerViewImpl,
    private val error: AdError
) : Runnable {
    override fun run() {
        wrapper.log("Released: ${error.message}")
        wrapper.hide(view)
        wrapper.destroy()
    }
}

/** Tells the banner's load callback that no ad loaded, on main. */
internal class NotifyLoadErrorTask(private val callback: LoadCallback, private val error: AdError) : Runnable {
    override fun run() {
        try {
            callback.onAdFailed(error)
        } catch (e: Throwable) {
            Log.e("CAS", "Catch Load callback:" + e.javaClass.name, e)
        }
    }
}
