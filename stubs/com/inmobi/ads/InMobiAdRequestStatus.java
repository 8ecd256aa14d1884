// Stand-in for the InMobi SDK, not the real one: why a request failed.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    public enum StatusCode {
        REQUEST_INVALID
    }

    private final StatusCode statusCode;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return statusCode == StatusCode.REQUEST_INVALID
                ? "Invalid ad request: placement id is empty" : statusCode.name();
    }
}
