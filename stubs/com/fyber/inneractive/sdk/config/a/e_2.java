// Stand-in for the FairBid SDK (Inneractive marketplace internals), not the real one: the request config.
package com.fyber.inneractive.sdk.config.a;

public class e_2 {
    // Publisher id, unset when it is not a number
    public Long b;
    private final com.fyber.inneractive.sdk.j.e_2 request;

    private e_2(com.fyber.inneractive.sdk.j.e_2 request) {
        this.request = request;
    }

    public static e_2 a(com.fyber.inneractive.sdk.j.e_2 request) {
        return new e_2(request);
    }
}
