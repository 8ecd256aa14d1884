/*
 * Routes banner ads of one size between waiting banner containers and the mediation waterfall.
 * load shows an already loaded ad when it can. Otherwise it queues the container, may fill it with
 * a last-page ad, and requests a new ad, and onAdLoaded and handleLoadResult later serve the
 * queue. Queue entries are weak references that are pruned as the queue is walked, and every show
 * is posted to the main thread through ShowBannerTask.
 */
package com.cleversolutions.internal.mediation

import android.util.Log
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.BannerViewImpl
import com.cleversolutions.internal.show.AdWrapper
import com.cleversolutions.lastpagead.LastPageBannerAd
import java.lang.ref.WeakReference
import java.util.LinkedList

internal class BannerManager(
    type: AdType, parent: MediationManager,
    waterfallData: IntArray, val size: AdSize
) : MediationAdController(type, parent, waterfallData, size) {
    override val adTypeName get() = "Banner$size"

    /**
     * Weak references let waiting containers be garbage collected while they are still queued.
     */
    internal val loadQueue = LinkedList<WeakReference<BannerViewImpl>>()

    @WorkerThread
    fun load(container: BannerViewImpl) {
        // Remove from waiting or inactive banner
        loadQueue.removeAll { it.get().let { view -> view == null || view == container } }

        if (container.size != size) return logWarning("Try load not match ad size")
        if (container.manager != adManager)
            return logWarning("Try load not match mediation manager")
        if (!adManager.isEnabled(AdType.Banner)) {
            logWarning("Load Banner Ad canceled. Banner placement is disabled.")
            loadQueue.add(WeakReference(container))
            return container.notifyLoadFailed(
                AdError(1, "Banner placement is disabled")
            )
        }

        // Try use exist loaded Ad
        pollBestAd(true)?.let { ad ->
            try {
                // On success the container skips the queue; if showing throws, execution falls
                // through and the container is queued instead.
                return showUnit(ad as BannerMediationAd, container, false)
            } catch (e: Throwable) {
                Log.e("CAS", "Catch Banner impression error:" + e::class.java.name, e)
            }
        }

        // Add to queue and check last page if needed
        loadQueue.add(WeakReference(container))
        // A last-page ad only fills a container with nothing loaded, and that container stays
        // queued so a real ad can replace it later.
        if (!container.adLoaded) {
            try {
                adManager.lastPageAd?.let { ad ->
                    return showUnit(
                        LastPageBannerAd(container.context, ad, waterfall, container.size),
                        container, true
                    )
                }
            } catch (e: Throwable) {
                Log.e("CAS", "Catch Banner LastPage impression error:" + e::class.java.name, e)
            }
        }
        // Request new Ad
        requestAd()
    }

    /**
     * checkQueue lets ShowBannerTask request another ad after binding while more containers are
     * waiting.
     */
    private fun showUnit(unit: BannerMediationAd, impl: BannerViewImpl, checkQueue: Boolean) {
        val view = unit.view
        if (view == null) {
            unit.logError("Show failed: view is Null")
            return impl.loadAd()
        }

        // Prepare event callback for mediation Unit
        val showWrapped = AdWrapper(unit, this, null)

        // Assign listener before show
        unit.setContentListener(showWrapped)

        // Start Show on Main Thread
        TaskScheduler.runOnMain(ShowBannerTask(this, impl, showWrapped, checkQueue))
    }

    /**
     * After a failed load, each live matching container gets a last-page ad, or a failure with
     * code 3 when there is none; those entries stay queued and all others are removed.
     */
    override fun handleLoadResult(error: String) {
        super.handleLoadResult(error)
        val content = adManager.lastPageAd
        val adError = AdError(3, error)
        val iterator = loadQueue.iterator()
        while (iterator.hasNext()) {
            val impl = iterator.next().get()
            if (impl != null && impl.size == size && impl.manager == adManager) {
                if (content != null)
                    showUnit(
                        LastPageBannerAd(impl.context, content, waterfall, impl.size),
                        impl, false
                    )
                else impl.notifyLoadFailed(adError)
            } else iterator.remove()
        }
    }

    /**
     * Containers whose size already equals newSize leave the queue and get onSizeChanged on the
     * main thread; other live ones keep waiting.
     */
    fun resize(newSize: AdSize) {
        val iterator = loadQueue.iterator()
        while (iterator.hasNext()) {
            val impl = iterator.next().get()
            when {
                impl == null -> iterator.remove()
                impl.size == newSize -> {
                    iterator.remove()
                    TaskScheduler.runOnMain(ContainerTask(impl))
                }
            }
        }
    }

    /**
     * Serves only the first live matching container, and entries polled before it are discarded.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()

        var reference = loadQueue.poll()
        while (reference != null) {
            val impl = reference.get()
            if (impl != null && impl.size == size && impl.manager == adManager) {
                pollBestAd(true)?.let {
                    showUnit(it as BannerMediationAd, impl, true)
                } ?: run {
                    // The container stays first in the queue for the next load result.
                    loadQueue.addFirst(reference)
                    logWarning("Loaded invalid banner")
                }
                return
            }
            reference = loadQueue.poll()
        }
        logDebug("Loaded but listener of Banner Container is not found")
    }

    override fun requestAdIfNotPending() {
        // Requests only while some container is waiting.
        if (!loadQueue.isEmpty()) requestAd()
    }

    /**
     * Moves another banner manager's waiting containers here through load, whose checks drop
     * containers of another size or manager, then empties the old queue.
     */
    override fun onOtherManagerLoaded(previous: MediationAdController) {
        if (previous is BannerManager) {
            previous.loadQueue.forEach { it.get()?.let(::load) }
            previous.loadQueue.clear()
        }
    }
}
