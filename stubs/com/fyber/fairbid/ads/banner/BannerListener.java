// Stand-in for the FairBid SDK, not the real one.
package com.fyber.fairbid.ads.banner;

import com.fyber.fairbid.ads.ImpressionData;

public interface BannerListener {
    void onRequestStart(String placementId);

    void onError(String placementId, BannerError error);

    void onClick(String placementId);

    void onLoad(String placementId);

    void onShow(String placementId, ImpressionData impressionData);
}
