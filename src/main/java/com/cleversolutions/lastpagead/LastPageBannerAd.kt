/*
 * Shows the last page content as a banner: the content view is built at construction, and a click
 * on it posts the content-opened event. The size is set before initialize, which is called with
 * the fixed Banner type, price -1.0 and the LastPage network name.
 */
package com.cleversolutions.lastpagead

import android.content.Context
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.mediation.BannerMediationAd
import com.cleversolutions.internal.enummap.WaterfallRequest
import com.cleversolutions.internal.mediation.MediationInfoData

/** The last page ad shown in a banner view. */
internal class LastPageBannerAd(
    context: Context,
    content: LastPageAdContent,
    waterfall: WaterfallRequest,
    size: AdSize
) : BannerMediationAd() {
    override val view = LastPageView(context, content) { postContentOpened() }

    init {
        sizeProvider = size
        initialize(AdType.Banner, waterfall, -1.0, MediationInfoData(LastPageAdAgent.NETWORK))
    }
}
