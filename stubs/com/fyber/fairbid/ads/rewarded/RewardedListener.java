// Stand-in for the FairBid SDK, not the real one.
package com.fyber.fairbid.ads.rewarded;

import com.fyber.fairbid.ads.PlacementListener;

public interface RewardedListener extends PlacementListener {
    void onCompletion(String placementId, boolean userRewarded);
}
