package com.cleversolutions.ads.android

import android.content.Context
import android.util.AttributeSet
import com.cleversolutions.ads.AdManager
import com.cleversolutions.internal.BannerViewImpl

/** The banner view an app adds to its layout, in code or from XML (`app:bannerSize`). */
class CASBannerView : BannerViewImpl {
    constructor(context: Context, manager: AdManager?) : super(context, manager)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)
}
