/*
 * Requests and shows a FairBid interstitial through the SDK's static Interstitial API. A load is
 * reported to the FairBidBidding unit as impression data, not as a direct load. When an ad arrives
 * without impression data, it retries once after one second through FairBidInvokeRunnable, and a
 * second miss goes to the unit as an error. The class is open, so a subclass can supply impression
 * data through impressionData.
 */
package com.cleversolutions.adapters.fairbid

import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.fyber.fairbid.ads.ImpressionData
import com.fyber.fairbid.ads.Interstitial
import com.fyber.fairbid.ads.interstitial.InterstitialListener

open class FairBidInterstitialAd(
    protected val placementId: String,
    private val bidding: FairBidBidding
) : BaseMediationAd(), InterstitialListener, () -> Unit {

    override fun startLoad() {
        // The listener is static for all placements, so it is set again on every load to point at
        // this object.
        Interstitial.setInterstitialListener(this)
        Interstitial.request(placementId)
    }

    override fun onDestroyed() {
        Interstitial.show(placementId, activity)
    }

    /**
     * invoke lets this object serve as the () -> Unit action that FairBidInvokeRunnable runs.
     */
    override fun invoke() = retryImpressionCheck()

    fun retryImpressionCheck() {
        try {
            handleLoaded(false)
        } catch (e: Throwable) {
            // An exception during the retry, such as from impressionData, is reported as a load
            // failure and does not reach the scheduler.
            postLoadFailed(e.toString())
        }
    }

    protected open fun impressionData(): ImpressionData? = Interstitial.getImpressionData(placementId)

    override fun isAvailable(): Boolean {
        return super.isAvailable() && Interstitial.isAvailable(placementId)
    }

    override fun onRequestStart(placementId: String) {
    }

    override fun onAvailable(placementId: String) {
        handleLoaded(true)
    }

    override fun onUnavailable(placementId: String) {
        bidding.handleError(this, "No Fill")
    }

    override fun onShow(placementId: String, impressionData: ImpressionData) {
        postContentDismissed()
    }

    override fun onHide(placementId: String) {
        scheduleDelayedDispose()
    }

    override fun onClick(placementId: String) {
        postContentOpened()
    }

    override fun onShowFailure(placementId: String, impressionData: ImpressionData) {
        onShowFailed("Internal")
    }

    private fun handleLoaded(retryIfNoImp: Boolean) {
        // Try receive ImpressionData
        val impression = impressionData()
        if (impression != null) {
            bidding.handleImpression(this, impression)
        } else if (retryIfNoImp) {
            // Try to handle Impression after 1 seconds
            logError("Loaded but Impression Data is null")
            // The retry calls handleLoaded(false), so at most one delayed attempt follows each
            // onAvailable.
            TaskScheduler.postDelayedMain(1000, FairBidInvokeRunnable(this))
        } else {
            bidding.handleError(this, "Loaded but Impression Data is null")
        }
    }
}
