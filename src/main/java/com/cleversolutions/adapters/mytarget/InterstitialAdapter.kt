/*
 * Wraps a myTarget InterstitialAd for the mediation layer. onShowStarted destroys any previous ad
 * and builds a new one for the slot with the user's age and gender. It stores the ad in the ad
 * field and loads it by bid token when one exists, otherwise by slot. Every listener callback
 * drops events whose ad is not, by identity, the stored one. isReady2 needs a stored ad, and
 * isAvailable also needs its adSource. dispose routes the ad through postDestroyTarget to
 * destroyTarget and then clears the field.
 */
package com.cleversolutions.adapters.mytarget

import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.my.target.ads.InterstitialAd

class InterstitialAdapter(
    private val slotId: Int,
    private val bid: MyTargetBidder?
) : BaseMediationAd(), InterstitialAd.InterstitialAdListener {

    private var ad: InterstitialAd? = null

    override fun onShowStarted() {
        try {
            // A throw while destroying the old ad is only logged, so the new ad is still created.
            ad?.destroy()
        } catch (e: Throwable) {
            logError("On destroy error: $e")
        }
        val ad = InterstitialAd(
            slotId, sdkProvider.context
        ).apply {
            setListener(this@InterstitialAdapter)
            setMediationEnabled(false)

            val userData = CleverAdsCore.userData
            customParams.setAge(userData.age)
            // Gender codes 1 and 2 pass through unchanged; every other value becomes -1.
            customParams.setGender(
                when (userData.gender) {
                    1 -> 1
                    2 -> 2
                    else -> -1
                }
            )
        }
        // Assigned before loading so that callbacks from this ad pass the identity checks.
        this.ad = ad
        // A non-null bidToken wins and returns early; otherwise a plain slot load follows.
        bid?.let {
            it.bidToken?.let { bidToken ->
                logInfo("Load with bid: $bidToken")
                ad.loadFromBid(bidToken)
                return
            }
        }
        ad.load()
    }

    override fun startLoad() {
        postOnShown()
    }

    override fun destroyTarget(target: Any) {
        super.destroyTarget(target)
        if (target is InterstitialAd) target.destroy()
    }

    override fun dispose() {
        super.dispose()
        // The ad is handed off before the field is cleared, so destroyTarget still receives it.
        postDestroyTarget(ad)
        ad = null
    }

    override fun isReady2(): Boolean {
        return super.isReady2() && ad != null
    }

    override fun isAvailable(): Boolean {
        // The safe call makes this false when no ad is stored, even before adSource is checked.
        return super.isAvailable() && ad?.adSource != null
    }

    // region Listener

    override fun onLoad(ad: InterstitialAd) {
        if (this.ad !== ad) return
        postLoaded()
    }

    override fun onNoAd(message: String, ad: InterstitialAd) {
        if (this.ad !== ad) return
        // An empty message becomes "Unknown".
        postLoadFailed(message.ifEmpty { "Unknown" })
    }

    override fun onDisplay(ad: InterstitialAd) {
        if (this.ad !== ad) return
        postContentDismissed()
    }

    override fun onClick(ad: InterstitialAd) {
        if (this.ad !== ad) return
        postContentOpened()
    }

    override fun onDismiss(ad: InterstitialAd) {
        if (this.ad !== ad) return
        scheduleDelayedDispose()
    }

    override fun onVideoCompleted(ad: InterstitialAd) {
        if (this.ad !== ad) return
        postContentClosed()
    }

    override fun onDestroyed() {
        // The win notice goes out at most once, because sendWinNotice clears it when posting.
        bid?.sendWinNotice()
        ad!!.show(activity)
    }

    // endregion
}
