// Stand-in for the Yandex Mobile Ads SDK (not the real library), and not a type of its API: what the
// InterstitialAd and RewardedAd stand-ins share. A load succeeds unless the block id is empty; a show
// of a loaded ad reports onAdShown, then (rewarded) the reward, then onAdDismissed, and uses the ad up.
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public abstract class FullScreenAdStandIn<L extends FullScreenAdStandIn.Listener> {
    /** The callbacks a full-screen ad reports; the interstitial and rewarded listeners extend it. */
    public interface Listener {
        void onAdLoaded();

        void onAdFailedToLoad(AdRequestError error);

        void onAdShown();

        void onAdDismissed();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    protected L listener;
    private String blockId;
    private boolean loaded;

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void loadAd(AdRequest request) {
        final boolean valid = blockId != null && !blockId.isEmpty();
        handler.post(() -> {
            L target = listener;
            if (target == null) return;
            if (!valid) {
                target.onAdFailedToLoad(new AdRequestError("Empty block id"));
                return;
            }
            loaded = true;
            target.onAdLoaded();
        });
    }

    /** True from a successful load until the ad is shown or destroyed. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows a loaded ad: the listener hears it shown, then the reward (if any), then dismissed. */
    protected void show(Consumer<L> reward) {
        final L target = listener;
        if (!loaded || target == null) return;
        loaded = false;
        handler.post(target::onAdShown);
        if (reward != null) handler.post(() -> reward.accept(target));
        handler.post(target::onAdDismissed);
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
