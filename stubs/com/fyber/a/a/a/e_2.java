// Stand-in for the FairBid SDK (Inneractive marketplace internals), not the real one: the marketplace loader that owns
// the a_2, c_2, b_2 and d_2 fragments. One instance loads one ad for one spot.
package com.fyber.a.a.a;

import android.os.Handler;
import android.os.Looper;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

import java.util.HashMap;
import java.util.Map;

public final class e_2 {
    // The loaded ad, set by b_2 when the load succeeds
    i b;
    final Handler c = new Handler(Looper.getMainLooper());
    final String d;
    final IAConfigManager f = new IAConfigManager();
    private final com.fyber.marketplace.fairbid.bridge.b_2 e;

    public e_2(String spotId, com.fyber.marketplace.fairbid.bridge.b_2 bridge) {
        this.d = spotId;
        this.e = bridge;
    }

    public void load() {
        c.post(new a_2(this, e, new com.fyber.inneractive.sdk.j.a_2(), d, new HashMap<String, String>(),
                new InneractiveUnitController()));
    }

    com.fyber.inneractive.sdk.j.e_2 a(com.fyber.marketplace.fairbid.bridge.b_2 bridge,
                                      com.fyber.inneractive.sdk.j.a_2 request, String spotId, Map extras) {
        return new com.fyber.inneractive.sdk.j.e_2(new d_2(this, extras, spotId));
    }

    com.fyber.inneractive.sdk.e.a_2 a(com.fyber.marketplace.fairbid.bridge.b_2 bridge,
                                      com.fyber.inneractive.sdk.j.a_2 request) {
        return new com.fyber.inneractive.sdk.e.a_2();
    }

    static void access$3400(e_2 owner, InneractiveUnitController controller,
                            com.fyber.marketplace.fairbid.bridge.b_2 bridge,
                            com.fyber.inneractive.sdk.j.e_2 adRequest, com.fyber.inneractive.sdk.e.a_2 loader) {
        owner.c.post(new c_2(owner, adRequest, loader, adRequest, controller, bridge));
    }

    static void a(e_2 owner, i ad) {
        owner.e.onAdLoaded();
    }
}
