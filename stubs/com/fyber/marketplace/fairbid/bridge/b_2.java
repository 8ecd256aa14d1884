// Stand-in for the FairBid SDK (Inneractive marketplace internals), not the real one: FairBid's listener for one marketplace load.
package com.fyber.marketplace.fairbid.bridge;

public interface b_2 {
    void onAdLoaded();

    void onAdLoadFailed(a_2 error);
}
