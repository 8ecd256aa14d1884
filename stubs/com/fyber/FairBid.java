// Stand-in for the FairBid SDK, not the real one: read only for its version.
package com.fyber;

public class FairBid {
    public static final String SDK_VERSION = "3.18.0";
}
