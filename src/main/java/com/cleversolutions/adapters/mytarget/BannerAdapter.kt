/*
 * Wraps a myTarget banner view as a mediation banner. onShowStarted builds a new MyTargetView
 * sized from the container height, applies the user's age and gender, stores it in adView and
 * loads it either from the bidder's token or by slot id. Each of the four listener callbacks
 * compares the reporting view by identity with adView, so events from a replaced or disposed view
 * are ignored. dispose passes the view to postDestroyTarget, whose destroyTarget override destroys
 * it, and then clears the field.
 */
package com.cleversolutions.adapters.mytarget

import android.view.View
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.my.target.ads.MyTargetView

class BannerAdapter(
    private val slotId: Int,
    private val bid: MyTargetBidder?
) : BannerMediationAd(), MyTargetView.MyTargetViewListener {

    private var adView: MyTargetView? = null

    override fun onShowStarted() {
        val context = sdkProvider.context
        try {
            // The previous view, if any, is destroyed before a new one replaces it; a throw from
            // destroy is only logged, so the new load still goes ahead.
            getMyTargetView()?.destroy()
        } catch (e: Throwable) {
            logError("Destroy view: $e")
        }
        val size: MyTargetView.AdSize
        // Height picks the largest fixed size that fits: 250 or more gives 300x250, 90 to 249
        // gives 728x90 and 50 to 89 gives 320x50. Below 50, a wrong size is reported and no view
        // is created.
        val height = sizeProvider.height
        if (height > 249) {
            size = MyTargetView.AdSize.ADSIZE_300x250
        } else if (height > 89) {
            size = MyTargetView.AdSize.ADSIZE_728x90
        } else if (height > 49) {
            size = MyTargetView.AdSize.ADSIZE_320x50
        } else {
            postWrongSize()
            return
        }
        val view = MyTargetView(context).apply {
            setSlotId(this@BannerAdapter.slotId)
            setAdSize(size)
            setRefreshAd(false)
            setMediationEnabled(false)
            setListener(this@BannerAdapter)

            layoutParams = createLayoutParams()

            val userData = CleverAdsCore.userData
            customParams.setAge(userData.age)
            // Gender codes 1 and 2 pass through unchanged; any other value, including 0, becomes
            // -1.
            customParams.setGender(
                when (userData.gender) {
                    1 -> 1
                    2 -> 2
                    else -> -1
                }
            )
        }
        // Stored before loading so that the identity checks in the listener callbacks accept
        // events from this view.
        setAdView(view)
        // A bidder with a non-null bidToken makes the view load from that token and return early;
        // without a bidder or token, it falls back to a plain load by slot id.
        bid?.let {
            it.bidToken?.let { bidToken ->
                logInfo("Load with bid: $bidToken")
                view.loadFromBid(bidToken)
                return
            }
        }
        view.load()
    }

    override fun startLoad() {
        // If isAvailable already holds, the ready state is reported at once without a new request.
        if (isAvailable()) {
            postLoaded()
        } else {
            postOnShown()
            super.startLoad()
        }
    }

    /**
     * Null before the first onShowStarted and after dispose.
     */
    override val view: View? get() {
        return getMyTargetView()
    }

    override fun onDestroyRequested() {
        super.onDestroyRequested()
        // Any pending win notice is sent after the base handling; sendWinNotice clears it, so
        // repeat calls send nothing.
        bid?.sendWinNotice()
    }

    fun getMyTargetView(): MyTargetView? {
        return adView
    }

    fun setAdView(view: MyTargetView?) {
        adView = view
    }

    override fun destroyTarget(target: Any) {
        super.destroyTarget(target)
        // Only MyTargetView targets are destroyed here; other targets get only the base handling.
        if (target is MyTargetView) target.destroy()
    }

    override fun dispose() {
        super.dispose()
        // The view is handed off before the field is cleared, so destroyTarget still receives it;
        // it is null if no view was ever made.
        postDestroyTarget(getMyTargetView())
        setAdView(null)
    }

    // region Listener

    override fun onLoad(view: MyTargetView) {
        if (getMyTargetView() === view) postLoaded()
    }

    override fun onNoAd(reason: String, view: MyTargetView) {
        if (getMyTargetView() !== view) return
        // An empty reason becomes "Unknown", so the failure always carries text.
        postLoadFailed(if (reason.isEmpty()) "Unknown" else reason)
    }

    override fun onShow(view: MyTargetView) {
        if (getMyTargetView() === view) postContentDismissed()
    }

    override fun onClick(view: MyTargetView) {
        if (getMyTargetView() === view) postContentOpened()
    }

    // endregion
}
