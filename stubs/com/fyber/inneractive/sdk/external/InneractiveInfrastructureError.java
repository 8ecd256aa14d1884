// Stand-in for the FairBid SDK (Inneractive marketplace internals), not the real one: the error a failed ad load reports.
package com.fyber.inneractive.sdk.external;

public class InneractiveInfrastructureError {
}
