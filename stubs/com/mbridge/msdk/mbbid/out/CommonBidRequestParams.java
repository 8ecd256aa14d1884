// Stand-in for the Mintegral (MBridge) SDK, not the real one: what a bid is asked for.
package com.mbridge.msdk.mbbid.out;

public class CommonBidRequestParams {
    private final String mPlacementId;
    private final String mUnitId;
    private final String mFloorPrice;

    public CommonBidRequestParams(String placementId, String unitId, String floorPrice) {
        this.mPlacementId = placementId;
        this.mUnitId = unitId;
        this.mFloorPrice = floorPrice;
    }

    public String getmPlacementId() {
        return mPlacementId;
    }

    public String getmUnitId() {
        return mUnitId;
    }

    String getmFloorPrice() {
        return mFloorPrice;
    }
}
