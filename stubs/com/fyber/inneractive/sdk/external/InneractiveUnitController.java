// Stand-in for the FairBid SDK (Inneractive marketplace internals), not the real one: the unit controller, used by type only.
package com.fyber.inneractive.sdk.external;

public class InneractiveUnitController {
}
