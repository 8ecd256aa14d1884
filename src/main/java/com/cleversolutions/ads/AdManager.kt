package com.cleversolutions.ads

import android.app.Activity
import com.cleversolutions.basement.ObjectList

/** The mediation manager an app loads and shows ads with. */
interface AdManager {
    /** Shown when no network fills; a content with an empty destination URL is refused. */
    var lastPageAd: LastPageAdContent?

    fun getManagerID(): String
    fun setAdCallback(callback: AdCallback)
    fun attach()
    fun detach()
    fun isEnabled(type: AdType): Boolean
    fun setTypeEnabled(type: AdType, enabled: Boolean)
    fun getLastShownMediation(type: AdType): String
    fun getLoadCallbacks(): ObjectList<AdLoadCallback>
    fun loadInterstitial()
    fun loadRewarded()
    fun showRewarded(activity: Activity, callback: AdCallback?)
    fun showInterstitial(activity: Activity, callback: AdCallback?)
    fun isAdReady(type: AdType): Boolean
    fun setBannerSize(value: AdSize)
    fun getBannerSize(): AdSize
}
