// Stand-in for the FairBid SDK (Inneractive marketplace internals), not the real one: a loaded marketplace ad.
package com.fyber.a.a.a;

import com.fyber.inneractive.sdk.external.InneractiveUnitController;

final class i {
    final InneractiveUnitController a;
    final com.fyber.inneractive.sdk.j.e_2 b;

    i(InneractiveUnitController controller, com.fyber.inneractive.sdk.j.e_2 ad) {
        this.a = controller;
        this.b = ad;
    }
}
