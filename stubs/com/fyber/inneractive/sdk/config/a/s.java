// Stand-in for the FairBid SDK (Inneractive marketplace internals), not the real one: the unit config a load runs with.
package com.fyber.inneractive.sdk.config.a;

public class s {
    private e_2 request;

    public static s a() {
        return new s();
    }

    public void a(e_2 requestConfig) {
        this.request = requestConfig;
    }
}
