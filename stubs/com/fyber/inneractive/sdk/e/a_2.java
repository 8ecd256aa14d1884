// Stand-in for the FairBid SDK (Inneractive marketplace internals), not the real one: the ad loader. It answers here instead of a server:
// a request with an empty target (no spot id) fails, any other loads.
package com.fyber.inneractive.sdk.e;

import android.os.Handler;

import com.fyber.inneractive.sdk.config.a.s;
import com.fyber.inneractive.sdk.external.InneractiveInfrastructureError;
import com.fyber.inneractive.sdk.j.e_2;

public class a_2 {
    public interface a_3 {
        void a();

        void a(InneractiveInfrastructureError error);
    }

    private e_2 content;

    // The loaded ad, null until a load succeeds
    public e_2 f() {
        return content;
    }

    public void a(final e_2 ad, s config, Handler handler, final a_3 listener) {
        handler.post(() -> {
            if (ad.a.b().length() == 0) {
                listener.a(new InneractiveInfrastructureError());
            } else {
                content = ad;
                listener.a();
            }
        });
    }
}
