// Stand-in for the Mintegral (MBridge) SDK, not the real one: a banner bid request with its size.
package com.mbridge.msdk.mbbid.out;

public class BannerBidRequestParams extends CommonBidRequestParams {
    private final int width;
    private final int height;

    public BannerBidRequestParams(String placementId, String unitId, String floorPrice, int width, int height) {
        super(placementId, unitId, floorPrice);
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
