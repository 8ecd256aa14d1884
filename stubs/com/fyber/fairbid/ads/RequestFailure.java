// Stand-in for the FairBid SDK, not the real one.
package com.fyber.fairbid.ads;

public enum RequestFailure {
    UNKNOWN,
    NO_FILL
}
