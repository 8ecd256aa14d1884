// Stand-in for the FairBid SDK (Inneractive marketplace internals), not the real one: the errors the marketplace reports to FairBid.
package com.fyber.marketplace.fairbid.bridge;

public enum a_2 {
    FAILED_TO_LOAD_AD
}
