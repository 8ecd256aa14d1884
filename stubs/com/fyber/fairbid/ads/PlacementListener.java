// Stand-in for the FairBid SDK, not the real one: the events that interstitial and rewarded listeners share.
package com.fyber.fairbid.ads;

public interface PlacementListener {
    void onRequestStart(String placementId);

    void onAvailable(String placementId);

    void onUnavailable(String placementId);

    void onShow(String placementId, ImpressionData impressionData);

    void onHide(String placementId);

    void onClick(String placementId);

    void onShowFailure(String placementId, ImpressionData impressionData);
}
