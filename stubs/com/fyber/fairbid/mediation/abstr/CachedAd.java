// Stand-in for the FairBid SDK, not the real one.
package com.fyber.fairbid.mediation.abstr;

import com.fyber.fairbid.common.lifecycle.AdDisplay;
import com.fyber.fairbid.mediation.request.MediationRequest;

public interface CachedAd {
    boolean isAvailable();

    AdDisplay show(MediationRequest request);
}
