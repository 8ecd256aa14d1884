// Stand-in for the Mintegral (MBridge) SDK, not the real one: a rewarded video loaded from a bid
// token. A load without a unit id or token fails; any other load is ready. A show reports shown,
// video complete, then closed with a complete view (the reward).
package com.mbridge.msdk.out;

public class MBBidRewardVideoHandler extends BidVideoHandlerStandIn {
    public MBBidRewardVideoHandler(String placementId, String unitId) {
        super(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void showFromBid(String rewardId) {
        show();
    }
}
