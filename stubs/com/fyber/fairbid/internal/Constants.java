// Stand-in for the FairBid SDK, not the real one: its ad types.
package com.fyber.fairbid.internal;

public class Constants {
    public enum AdType {
        BANNER
    }
}
