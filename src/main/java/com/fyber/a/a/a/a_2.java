/*
 * Defers an ad load: the constructor captures the owner, bridge, request, placement id, extras and
 * controller, and run asks the owning e_2 to build a request object and a loader from them, then
 * passes both along with the controller and bridge to a static method on e_2.
 */
package com.fyber.a.a.a;

import com.fyber.inneractive.sdk.external.InneractiveUnitController;

import java.util.Map;

final class a_2 implements Runnable {
    final Map d;
    final String c;
    final InneractiveUnitController e;
    final com.fyber.marketplace.fairbid.bridge.b_2 a;
    final com.fyber.inneractive.sdk.j.a_2 b;
    final e_2 f;

    a_2(e_2 owner, com.fyber.marketplace.fairbid.bridge.b_2 bridge,
                      com.fyber.inneractive.sdk.j.a_2 request, String placementId, Map extras,
                      InneractiveUnitController controller) {
        this.f = owner;
        this.a = bridge;
        this.b = request;
        this.c = placementId;
        this.d = extras;
        this.e = controller;
    }

    @Override
    public final void run() {
        com.fyber.inneractive.sdk.j.e_2 adRequest = f.a(a, b, c, d);
        com.fyber.inneractive.sdk.e.a_2 loader = f.a(a, b);
        e_2.access$3400(f, e, a, adRequest, loader);
    }
}
