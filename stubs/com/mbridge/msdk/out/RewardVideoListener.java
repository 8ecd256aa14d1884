// Stand-in for the Mintegral (MBridge) SDK, not the real one. The callbacks the handler reports
// come from BidVideoHandlerStandIn.Listener.
package com.mbridge.msdk.out;

public interface RewardVideoListener extends BidVideoHandlerStandIn.Listener {
    void onEndcardShow(MBridgeIds ids);

    void onVideoAdClicked(MBridgeIds ids);
}
