/*
 * Wraps one banner agent for the banner view. attach moves the agent's view into the container and
 * reports it shown, hide and notifyClosed handle removal and the close callback, and destroy
 * detaches the agent and disposes it. Each step that touches the agent or the callback catches its
 * own failures and logs them through the agent.
 */
package com.cleversolutions.internal.show

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdSize as AdSize2
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.cleversolutions.internal.BannerViewImpl
import com.cleversolutions.internal.mediation.MediationAdController
import com.cleversolutions.internal.mediation.MediationEventListener
import com.cleversolutions.lastpagead.LastPageBannerAd

internal class AdWrapper(
    val agent: BannerMediationAd,
    controller: MediationAdController,
    callback: AdCallback?
) : ContentWrapper(controller, callback) {

    fun setLoadListener(listener: MediationEventListener?) {
        agent.setLoadListener(listener)
    }

    /**
     * Each step has its own try, so the view is still removed from the container when
     * onHideRequested or the visibility change throws.
     */
    @MainThread
    fun hide(container: BannerViewImpl) {
        try {
            agent.onHideRequested()
            agent.view?.visibility = View.GONE
        } catch (t: Throwable) {
            agent.logError("Exception on pause: $t")
        }
        try {
            container.removeView(agent.view)
        } catch (t: Throwable) {
            agent.logError("Remove all View from container: $t")
        }
    }

    @MainThread
    fun notifyClosed() {
        try {
            callback?.onClosed()
        } catch (t: Throwable) {
            agent.logError("On banner closed: $t")
        }
    }

    /**
     * Clearing callback makes later dispatchCallback calls drop their events, and the listeners
     * are detached before dispose runs.
     */
    @MainThread
    fun destroy() {
        // Remove all not need listeners
        callback = null
        finished = true
        agent.setLoadListener(null)
        agent.setContentListener(null)
        try {
            agent.dispose()
        } catch (t: Throwable) {
            agent.logError("Exception on destroy: $t")
        }
    }

    /** Network ads reload before their refresh is due; the last page ad needs no time to load. */
    fun hasRefreshLimit() = agent !is LastPageBannerAd

    fun isHidden(): Boolean {
        return agent.hidden.get()
    }

    /**
     * True only for a responsive agent whose size provider differs from AdSize.BANNER.
     */
    fun hasCustomSize(): Boolean {
        return agent.isResponsive && agent.sizeProvider != AdSize2.BANNER
    }

    fun isAdaptive(): Boolean {
        return agent.isAdaptive
    }

    /**
     * Returns true without reporting again when the view is already in this container. Otherwise
     * the view is removed from any other parent, added and made visible, and notifyShown fires. A
     * null view or any failure returns false.
     */
    @MainThread
    fun attach(container: BannerViewImpl): Boolean {
        try {
            val view = agent.view!!
            view.parent?.let {
                if (it == container) return true
                try {
                    (it as ViewGroup).removeView(view)
                } catch (t: Throwable) {
                    Log.e("CAS", "Catch Remove banner from parent:${t.javaClass.name}", t)
                }
            }
            container.addView(view)
            view.visibility = View.VISIBLE
            agent.onDestroyRequested()
            notifyShown(agent)
        } catch (t: Throwable) {
            agent.logError("Attach banner view: $t")
            return false
        }
        return true
    }

    fun log(message: String) {
        agent.logMessage(message, false)
    }
}
