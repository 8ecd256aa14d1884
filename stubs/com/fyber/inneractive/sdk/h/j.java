// Stand-in for the FairBid SDK (Inneractive marketplace internals), not the real one: a request descriptor, headers plus target.
package com.fyber.inneractive.sdk.h;

import java.util.Map;

public interface j {
    Map<String, String> a();

    StringBuffer b();
}
