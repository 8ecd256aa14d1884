// Stand-in for the Yandex Mobile Ads SDK (not the real library): a full-screen ad that loads unless
// its block id is empty; show reports onAdShown, then onAdDismissed.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdEventListener listener;
    private String blockId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final boolean valid = blockId != null && !blockId.isEmpty();
        handler.post(() -> {
            InterstitialAdEventListener target = listener;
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

    public void show() {
        final InterstitialAdEventListener target = listener;
        if (!loaded || target == null) return;
        loaded = false;
        handler.post(target::onAdShown);
        handler.post(target::onAdDismissed);
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
