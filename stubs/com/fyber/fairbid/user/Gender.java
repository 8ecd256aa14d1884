// Stand-in for the FairBid SDK, not the real one.
package com.fyber.fairbid.user;

public enum Gender {
    MALE,
    FEMALE
}
