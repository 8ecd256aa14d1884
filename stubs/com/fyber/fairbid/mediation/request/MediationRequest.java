// Stand-in for the FairBid SDK, not the real one: the details of one ad request.
package com.fyber.fairbid.mediation.request;

import com.fyber.fairbid.internal.Constants;

public class MediationRequest {
    private final Constants.AdType adType;
    private final String placementId;
    private int bannerRefreshInterval;

    public MediationRequest(Constants.AdType adType, String placementId) {
        this.adType = adType;
        this.placementId = placementId;
    }

    public void setBannerRefreshInterval(int seconds) {
        bannerRefreshInterval = seconds;
    }
}
