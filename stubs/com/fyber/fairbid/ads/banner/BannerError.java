// Stand-in for the FairBid SDK, not the real one.
package com.fyber.fairbid.ads.banner;

import com.fyber.fairbid.ads.RequestFailure;

public class BannerError {
    private final RequestFailure failure;
    private final String errorMessage;

    public BannerError(RequestFailure failure, String errorMessage) {
        this.failure = failure;
        this.errorMessage = errorMessage;
    }

    public RequestFailure getFailure() {
        return failure;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
