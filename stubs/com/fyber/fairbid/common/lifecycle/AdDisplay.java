// Stand-in for the FairBid SDK, not the real one: used by type only.
package com.fyber.fairbid.common.lifecycle;

public class AdDisplay {
}
