// Stand-in for the FairBid SDK, not the real one.
package com.fyber.fairbid.ads.interstitial;

import com.fyber.fairbid.ads.ImpressionData;

public interface InterstitialListener {
    void onRequestStart(String placementId);

    void onAvailable(String placementId);

    void onUnavailable(String placementId);

    void onShow(String placementId, ImpressionData impressionData);

    void onHide(String placementId);

    void onClick(String placementId);

    void onShowFailure(String placementId, ImpressionData impressionData);
}
