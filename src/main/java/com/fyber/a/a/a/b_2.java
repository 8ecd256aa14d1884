/*
 * Receives the outcome of a load started by c_2: on success it stores an i built from the task's
 * controller and the loader's result on the owner and hands it on; on failure it reports
 * FAILED_TO_LOAD_AD to the bridge.
 */
package com.fyber.a.a.a;

import com.fyber.inneractive.sdk.external.InneractiveInfrastructureError;

final class b_2 implements com.fyber.inneractive.sdk.e.a_2.a_3 {
    final c_2 a;

    b_2(c_2 task) {
        this.a = task;
    }

    @Override
    public final void a() {
        a.f.b = new i(a.d, a.b.f());
        a.f.a(a.f, a.f.b);
    }

    @Override
    public final void a(InneractiveInfrastructureError error) {
        a.e.onAdLoadFailed(com.fyber.marketplace.fairbid.bridge.a_2.FAILED_TO_LOAD_AD);
    }
}
