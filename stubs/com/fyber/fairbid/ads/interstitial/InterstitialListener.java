// Stand-in for the FairBid SDK, not the real one.
package com.fyber.fairbid.ads.interstitial;

import com.fyber.fairbid.ads.PlacementListener;

public interface InterstitialListener extends PlacementListener {
}
