// Stand-in for the Audience Network SDK (com.facebook.ads), not the real one: the load and use state that the
// InterstitialAd, RewardedVideoAd and AdView stand-ins share. A load with an empty placement id fails, any other
// load succeeds; a destroyed ad (or a shown full-screen one) is invalidated.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

final class AdState<L extends AdListener> {
    private final Ad ad;
    private final String placementId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private L listener;
    boolean loaded;
    boolean invalidated;

    AdState(Ad ad, String placementId) {
        this.ad = ad;
        this.placementId = placementId;
    }

    void load(L listener) {
        this.listener = listener;
        mainHandler.post(() -> {
            if (invalidated || this.listener == null) return;
            if (placementId == null || placementId.isEmpty()) {
                this.listener.onError(ad, new AdError(1002, "Placement id is empty"));
                return;
            }
            loaded = true;
            this.listener.onAdLoaded(ad);
        });
    }

    /** Posts the report to the listener of a loaded, valid ad (useUp: then invalidates it); false when it cannot. */
    boolean post(Consumer<L> report, boolean useUp) {
        final L listener = this.listener;
        if (!loaded || invalidated || listener == null) return false;
        invalidated = useUp;
        mainHandler.post(() -> report.accept(listener));
        return true;
    }

    void destroy() {
        invalidated = true;
        loaded = false;
        listener = null;
    }
}
