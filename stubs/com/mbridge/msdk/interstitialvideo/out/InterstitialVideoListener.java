// Stand-in for the Mintegral (MBridge) SDK, not the real one. The callbacks the handler reports
// come from BidVideoHandlerStandIn.Listener.
package com.mbridge.msdk.interstitialvideo.out;

import com.mbridge.msdk.out.BidVideoHandlerStandIn;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public interface InterstitialVideoListener extends BidVideoHandlerStandIn.Listener {
    void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo info);

    void onEndcardShow(MBridgeIds ids);

    void onVideoAdClicked(MBridgeIds ids);
}
