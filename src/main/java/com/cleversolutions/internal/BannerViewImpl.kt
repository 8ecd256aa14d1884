/*
 * Hosts a mediated banner ad inside a RelativeLayout: it asks a MediationManager for a banner,
 * receives the result through bindAd, attaches the wrapper while the view is shown and hides it
 * when the view is hidden or detached. All visibility, attach and detach callbacks end in
 * showIfVisible or stopTracking, and adActive records whether the current wrapper is attached.
 * While the refresh interval is positive, a repeating task is scheduled every 1000 ms. Each read
 * of detachedImpressionValid decrements refreshCountdown, and once it drops below zero a new load
 * starts. Old wrappers are released on the main thread, and load outcomes are reported to
 * loadCallback.
 */
package com.cleversolutions.internal

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdError as AdError2
import com.cleversolutions.ads.AdManager
import com.cleversolutions.ads.AdPosition
import com.cleversolutions.ads.AdSize as AdSize2
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LoadCallback
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.android.R
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.basement.ScheduledTask
import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.mediation.MediationConfig
import com.cleversolutions.internal.mediation.MediationEventListener
import com.cleversolutions.internal.mediation.MediationManager
import com.cleversolutions.internal.show.AdWrapper
import com.cleversolutions.lastpagead.LastPageView
import java.lang.ref.WeakReference

open class BannerViewImpl : RelativeLayout, MediationEventListener {

    open var position: AdPosition = AdPosition.Center
        set(value) {
            // Undefined is ignored and keeps the previous position; Center and any other value
            // fall through to Gravity.CENTER.
            if (value != AdPosition.Undefined) {
                field = value
                gravity = when (value) {
                    AdPosition.TopCenter -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
                    AdPosition.TopLeft -> Gravity.TOP or Gravity.START
                    AdPosition.TopRight -> Gravity.TOP or Gravity.END
                    AdPosition.BottomCenter -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    AdPosition.BottomLeft -> Gravity.BOTTOM or Gravity.START
                    AdPosition.BottomRight -> Gravity.BOTTOM or Gravity.END
                    else -> Gravity.CENTER
                }
            }
        }

    open var contentCallback: AdCallback? = null
        set(value) {
            // Forwarding to the bound wrapper lets an ad already on screen use the new callback;
            // bindAd copies it onto later wrappers.
            adWrapper?.callback = value
            field = value
        }
    open var loadCallback: LoadCallback? = null
    open var listener: AdCallback?
        get() = contentCallback
        set(value) {
            contentCallback = value
        }

    private var refreshTask: ScheduledTask? = null
    /**
     * Holds the view through a WeakReference, so the scheduled task keeps no strong reference to
     * it.
     */
    private val refreshAction: () -> Boolean = RefreshAction(WeakReference(this))
    private var adWrapper: AdWrapper? = null
    /**
     * Set only after wrapper.attach succeeds in showIfVisible; cleared by stopTracking and when
     * the banner placement is disabled.
     */
    private var adActive = false
    /**
     * Assigned in bindAd and decremented on each read of detachedImpressionValid; stays -1 until
     * the first ad is bound.
     */
    private var refreshCountdown = -1
    private var selectedSize: AdSize2? = null
    private var mediationManager: MediationManager? = null

    // Negative value means the default interval from the settings
    open var refreshInterval: Int = -1
        get() {
            return if (field < 0) CleverAdsCore.defaultConfig.bannerInterval
            else field
        }
        set(value) {
            // Any value below 6, including negatives, is stored as 0, which disables refresh: 5
            // becomes 0 and 30 stays 30. After any assignment the field is never negative, so the
            // default from the settings is no longer used.
            field = if (value < 6) 0 else value
        }

    open var size: AdSize2
        get() {
            // Precedence is an explicit size, then the manager's banner size, then BANNER.
            return selectedSize
                ?: manager?.getBannerSize()
                ?: AdSize2.BANNER
        }
        set(value) {
            // Compares against the effective size before storing, so assigning the size the
            // manager already reports stores it without a reload.
            val sizeChanged = size != value
            selectedSize = value
            if (sizeChanged) onSizeChanged()
        }

    open val adLoaded: Boolean
        get() = adWrapper != null

    open var manager: AdManager?
        get() {
            if (mediationManager == null) {
                // Falls back to the global config only when it is a MediationManager; otherwise
                // the field stays null and the lookup repeats on the next read.
                mediationManager = CleverAdsCore.adsConfig as? MediationManager
            }
            return mediationManager
        }
        set(value) {
            if (mediationManager != value) {
                // A manager that is not a MediationManager is stored as null, and the getter then
                // falls back to the global config.
                mediationManager = value as? MediationManager
                if (!adLoaded && CleverAdsCore.defaultConfig.impressionState != 5) {
                    loadAd()
                }
            }
        }

    // Constructors

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        // START|TOP is RelativeLayout's default gravity; it becomes CENTER to match the default
        // position, while gravity set in XML is kept.
        if (gravity == Gravity.START or Gravity.TOP)
            gravity = Gravity.CENTER
        attrs?.let { set ->
            val arr = context.obtainStyledAttributes(set, R.styleable.CASBannerView, defStyleAttr, 0)
            val sizeOption = arr.getInt(R.styleable.CASBannerView_bannerSize, 0)
            arr.recycle()
            // Option 0 leaves selectedSize null so the size follows the manager; option 3 uses
            // BANNER in the layout editor, and unknown options give null.
            if (sizeOption != 0) {
                selectedSize = when (sizeOption) {
                    1 -> AdSize2.getAdaptive(context)
                    2 -> AdSize2.BANNER
                    3 -> if (isInEditMode) AdSize2.BANNER else AdSize2.getSmart(context)
                    4 -> AdSize2.MEDIUM_RECTANGLE
                    5 -> AdSize2.LEADERBOARD
                    else -> null
                }
            }
        }
        initialize(context)
    }

    constructor(context: Context, adManager: AdManager?) : super(context) {
        if (gravity == Gravity.START or Gravity.TOP)
            gravity = Gravity.CENTER
        mediationManager = adManager as? MediationManager
        initialize(context)
    }

    private fun initialize(context: Context) {
        // In the layout editor only a placeholder is drawn and no ad is requested.
        if (isInEditMode) {
            showPlaceholder(context, size)
            return
        }
        if (isShown) showIfVisible()
        if (CleverAdsCore.defaultConfig.impressionState != 5) {
            loadAd()
        }
    }

    internal val detachedImpressionValid: Boolean
        @WorkerThread
        get() {
            // Premium users always get true, without any countdown or load.
            if (ContextService.premium.isUnlocked) return true
            manager?.let {
                if (!it.isEnabled(AdType.Banner)) {
                    adActive = false
                    clearAd(AdError2(1, "Banner placement is disabled"))
                    return false
                }
            }
            if (!adActive) return false
            val wrapper = adWrapper
            // A hidden wrapper returns true without touching the countdown.
            if (wrapper != null && wrapper.isHidden()) return true

            // Count down to the next refresh
            if (--refreshCountdown < 0) {
                if (refreshInterval > 0) {
                    adWrapper?.log("The impression is complete")
                    loadAd()
                }
                return false
            }
            return true
        }

    internal fun showIfVisible() {
        manager?.let {
            if (!it.isEnabled(AdType.Banner)) {
                Log.w("CAS", "Show Banner Ad canceled. Banner placement is disabled.")
                return
            }
        }
        val orientation = resources.configuration.orientation
        // A size that does not fit the orientation defers the show; handleOrientation has already
        // scheduled a retry.
        if (handleOrientation(orientation)) return

        val wrapper = adWrapper
        if (wrapper != null) {
            // The ad counts as active only when attach succeeds.
            if (wrapper.attach(this@BannerViewImpl)) {
                adActive = true

                // Logic for displaying ready ad.
                if (refreshInterval > 0) {
                    // Keep the scheduled task while it is still active
                    refreshTask?.let {
                        // Returning keeps the running task, so repeated visibility events do not
                        // restart the refresh timer.
                        if (it.isActive()) return
                    }

                    // Schedule next refresh
                    refreshTask = TaskScheduler.repeatWhile(
                        1000L,
                        refreshAction
                    )
                } else {
                    // With refresh disabled, any leftover task is dropped.
                    refreshTask?.cancel()
                    refreshTask = null
                }
            }
        } else if (CleverAdsCore.defaultConfig.impressionState != 5) {
            // No ad is bound yet, so a request is made.
            loadAd()
        }
    }

    open fun loadAd() {
        val manager = this@BannerViewImpl.manager as? MediationManager
        if (manager == null) {
            Log.e("CAS", "Load ad ignored because CAS are not initialized yet")
            // A missing manager is reported through loadCallback instead of throwing.
            notifyLoadFailed(AdError2(1, "CAS are not initialized yet"))
            return
        }
        // The refresh task is cancelled before the request, so it cannot fire again while the new
        // ad loads.
        refreshTask?.cancel()
        refreshTask = null
        manager.requestBanner(this@BannerViewImpl)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        val shown = isShown
        if (MediationConfig.isDebugMode()) {
            Log.v("CAS", "BannerView.onVisibilityChanged $visibility isShown $shown")
        }
        // Any change that leaves the view unshown hides the ad.
        if (shown) showIfVisible()
        else stopTracking()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        if (MediationConfig.isDebugMode()) {
            Log.v("CAS", "BannerView.onWindowVisibilityChanged $visibility")
        }
        super.onWindowVisibilityChanged(visibility)
        // The ad is shown only when the window is visible and the view itself is shown; every
        // other case stops tracking.
        if (visibility == View.VISIBLE && isShown) showIfVisible()
        else stopTracking()
    }

    override fun onAttachedToWindow() {
        if (MediationConfig.isDebugMode()) {
            Log.v("CAS", "BannerView.onAttachedToWindow")
        }
        super.onAttachedToWindow()
        if (isShown) showIfVisible()
    }

    override fun onDetachedFromWindow() {
        if (MediationConfig.isDebugMode()) {
            Log.v("CAS", "BannerView.onDetachedFromWindow")
        }
        super.onDetachedFromWindow()
        stopTracking()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Reacts only while an ad is attached, and only when this view's own visibility is
        // VISIBLE; the deferral result is ignored.
        if (newConfig != null && adActive) {
            if (MediationConfig.isDebugMode()) {
                Log.v("CAS", "BannerView.onConfigurationChanged $id to ${newConfig.orientation}")
            }
            if (visibility == View.VISIBLE) {
                handleOrientation(newConfig.orientation)
            }
        }
    }

    private fun showPlaceholder(context: Context, placementSize: AdSize2) {
        val placeholder = TextView(context)
        placeholder.setBackgroundColor(Color.rgb(0, 196, 147))
        placeholder.setTextColor(Color.BLACK)
        placeholder.text = "CAS Banner View"
        placeholder.gravity = Gravity.CENTER
        // The placeholder takes the pixel size of the banner size so the editor preview matches
        // the real layout.
        addView(
            placeholder,
            placementSize.widthPixels(context),
            placementSize.heightPixels(context)
        )
    }

    private fun handleOrientation(newOrientation: Int): Boolean {
        val size = size
        // When the size does not fit, the ad is hidden and ShowAdTask is posted after 1000 ms, and
        // true tells the caller to stop; premium users skip this.
        if (!size.fitsOrientation(newOrientation)) {
            if (!ContextService.premium.isUnlocked) {
                if (MediationConfig.isDebugMode()) {
                    Log.d("CAS", "BannerView.orientation changed to $newOrientation waiting 1 sec")
                }
                stopTracking()
                TaskScheduler.postDelayedMain(
                    1000L,
                    ShowAdTask(WeakReference(this))
                )
                return true
            }
        }
        return false
    }

    private fun stopTracking() {
        // Idempotent: repeated hide events call wrapper.hide only once.
        if (!adActive) return
        adActive = false
        adWrapper?.let {
            it.hide(this@BannerViewImpl)
        }
    }

    @WorkerThread
    fun clearAd(error: AdError2) {
        val wrapper = adWrapper
        if (wrapper != null) { // Release old ad
            // The field is cleared immediately so adLoaded turns false on the calling thread; the
            // release itself runs on the main thread.
            adWrapper = null
            TaskScheduler.runOnMain(
                ReleaseAdTask(wrapper, this@BannerViewImpl, error)
            )
        }
    }

    @WorkerThread
    fun notifyLoadFailed(error: AdError2) {
        loadCallback?.let {
            TaskScheduler.runOnMain(
                NotifyLoadErrorTask(it, error)
            )
        }
    }

    override fun onUnitClosed(agent: BaseMediationAd) {
        // Only a countdown between 1 and 9 is reset: with an interval of 30 and a countdown of 4,
        // it goes back to 30.
        if (refreshCountdown in 1..9) {
            refreshCountdown = refreshInterval
            agent.logInfo("The ad refresh interval has been reset")
        }
    }

    override fun onUnitReady(agent: BaseMediationAd) {
        agent.logInfo("The ad ended during visible")
        // The listener is detached before clearing, so this wrapper sends no further events to the
        // view.
        agent.setLoadListener(null)
        clearAd(AdError2(3, "The ad has ended, the next ad is loading."))
        loadAd()
    }

    fun onSizeChanged() {
        clearAd(AdError2(101, "Size changed"))
        if (CleverAdsCore.defaultConfig.impressionState != 5) loadAd()
    }

    @MainThread
    private fun updateSize() {
        val smartSize = AdSize2.getSmart(context)
        if (selectedSize != null) {
            // An explicit size is replaced with the smart size through the size setter, which
            // reloads only if the size differs.
            size = smartSize
        } else {
            manager?.let { it ->
                if (it.getBannerSize() != smartSize) {
                    it.setBannerSize(smartSize)
                    onSizeChanged()
                }
            }
        }
        if (isShown) showIfVisible()
    }

    @MainThread
    internal fun bindAd(newWrapper: AdWrapper) {
        adWrapper?.let {
            // A LastPageView never replaces a different active ad; the current ad is just shown
            // again.
            val isLastPage = newWrapper.agent.view is LastPageView
            if (isLastPage && !(it.agent.view is LastPageView)) {
                if (isShown) showIfVisible()
                return // Lock the assignment of LastPageView if another ad is active
            }
            // The old wrapper is hidden and destroyed before the new one is stored.
            it.hide(this@BannerViewImpl)
            it.destroy()
        }
        adWrapper = newWrapper

        // Apply required customization to ad
        newWrapper.callback = contentCallback
        newWrapper.setLoadListener(this@BannerViewImpl)

        // Update the refresh countdown
        val interval = refreshInterval
        refreshCountdown =
            if (interval > 5
                && newWrapper.hasRefreshLimit()
            ) {
                // Wrappers with a refresh limit get 5 fewer ticks, for example 30 becomes 25,
                // leaving time for the next load; an interval of 0 gives a countdown of 0.
                interval - 5 // Gap for reload
            } else {
                interval
            }

        // Start showing an ad if it is visible
        if (isShown) showIfVisible()

        try {
            // Exceptions from the app's callback are logged so they cannot interrupt ad binding.
            loadCallback?.onAdLoaded()
        } catch (e: Throwable) {
            Log.e("CAS", "Catch On Banner ready:" + e.javaClass.name, e)
        }
    }

}
