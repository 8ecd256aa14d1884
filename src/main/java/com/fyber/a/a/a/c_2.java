/*
 * Prepares and starts a load: run takes a config from the owner, falling back to s.a() when the
 * lookup returns null, attaches request settings built from the ad request plus the numeric
 * publisher id, and then calls the loader with a b_2 that receives the outcome.
 */
package com.fyber.a.a.a;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.config.a.s;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.util.IAlog;

final class c_2 implements Runnable {
    final e_2 f;
    final com.fyber.inneractive.sdk.j.e_2 a;
    final com.fyber.inneractive.sdk.e.a_2 b;
    final com.fyber.inneractive.sdk.j.e_2 c;
    final InneractiveUnitController d;
    final com.fyber.marketplace.fairbid.bridge.b_2 e;

    c_2(e_2 owner, com.fyber.inneractive.sdk.j.e_2 adRequest, com.fyber.inneractive.sdk.e.a_2 loader, com.fyber.inneractive.sdk.j.e_2 adObject, InneractiveUnitController controller, com.fyber.marketplace.fairbid.bridge.b_2 bridge) {
        this.f = owner;
        this.a = adRequest;
        this.b = loader;
        this.c = adObject;
        this.d = controller;
        this.e = bridge;
    }

    @Override
    public final void run() {
        s config = this.f.f.a(this.f.d);
        if (config == null) {
            config = s.a();
        }
        com.fyber.inneractive.sdk.config.a.e_2 requestConfig = com.fyber.inneractive.sdk.config.a.e_2.a(this.a);
        try {
            // If the publisher id is not numeric, only a log line is written, b is left as it was
            // and the load still goes ahead.
            requestConfig.b = Long.valueOf(IAConfigManager.k());
        } catch (NumberFormatException e) {
            IAlog.b("invalid publisherId");
        }
        config.a(requestConfig);
        this.b.a(this.c, config, this.f.c, new b_2(this));
    }
}
