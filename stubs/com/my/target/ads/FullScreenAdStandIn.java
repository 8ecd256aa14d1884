// Stand-in for the myTarget SDK (not the real library), and not a type of its API: what the InterstitialAd and
// RewardedAd stand-ins share. A load succeeds unless the slot id (or bid id) is empty; a show of a loaded ad posts
// its steps to the listener in turn, and the ad must then be loaded again.
package com.my.target.ads;

import android.os.Handler;
import android.os.Looper;

import com.my.target.common.CustomParams;

import java.util.function.Consumer;

abstract class FullScreenAdStandIn<L> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CustomParams customParams = new CustomParams();
    private final int slotId;
    L listener;
    private String adSource;

    FullScreenAdStandIn(int slotId) {
        this.slotId = slotId;
    }

    public void setMediationEnabled(boolean enabled) {
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    /** Null until a load succeeds, and again once the ad has been shown. */
    public String getAdSource() {
        return adSource;
    }

    public void load() {
        request(slotId > 0 ? null : "No ad: slot id is empty", "slot:" + slotId);
    }

    public void loadFromBid(String bidId) {
        boolean valid = slotId > 0 && bidId != null && !bidId.isEmpty();
        request(valid ? null : "No ad: empty bid for slot " + slotId, "bid:" + bidId);
    }

    public void destroy() {
        listener = null;
        adSource = null;
    }

    /** Reports the load to the listener: onLoad when the error is null, else onNoAd. */
    abstract void answer(L target, String error);

    /** Shows a loaded ad: each step is posted to the listener in turn. */
    @SafeVarargs
    final void show(Consumer<L>... steps) {
        final L target = listener;
        if (adSource == null || target == null) return;
        adSource = null;
        for (Consumer<L> step : steps) handler.post(() -> step.accept(target));
    }

    private void request(final String error, final String source) {
        handler.post(() -> {
            L target = listener;
            if (target == null) return;
            if (error == null) adSource = source;
            answer(target, error);
        });
    }
}
