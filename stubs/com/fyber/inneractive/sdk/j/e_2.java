// Stand-in for the FairBid SDK (Inneractive marketplace internals), not the real one: the ad request for one spot.
package com.fyber.inneractive.sdk.j;

import com.fyber.inneractive.sdk.h.j;

public class e_2 {
    // Headers and target of the request
    public final j a;

    public e_2(j request) {
        this.a = request;
    }
}
