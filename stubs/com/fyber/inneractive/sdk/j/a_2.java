// Stand-in for the FairBid SDK (Inneractive marketplace internals), not the real one: the unit request the bridge hands to the marketplace loader, used by type only.
package com.fyber.inneractive.sdk.j;

public class a_2 {
}
