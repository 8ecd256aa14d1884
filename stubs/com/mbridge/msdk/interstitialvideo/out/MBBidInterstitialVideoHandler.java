// Stand-in for the Mintegral (MBridge) SDK, not the real one: an interstitial video loaded from a
// bid token. A load without a unit id or token fails; any other load is ready. A show reports
// shown, video complete and closed.
package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.out.BidVideoHandlerStandIn;

public class MBBidInterstitialVideoHandler extends BidVideoHandlerStandIn {
    public MBBidInterstitialVideoHandler(String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void showFromBid() {
        show();
    }
}
