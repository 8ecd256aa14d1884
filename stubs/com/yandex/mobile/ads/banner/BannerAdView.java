// Stand-in for the Yandex Mobile Ads SDK (not the real library): a banner View that loads unless
// its block id is empty, and reports onAdClicked on a click once loaded.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class BannerAdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdEventListener listener;
    private String blockId;
    private AdSize adSize;
    private boolean loaded;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored here; the Yandex SDK sends its targeting with the load.
     */
    public void loadAd(AdRequest request) {
        final String error = blockId == null || blockId.isEmpty() ? "Empty block id"
                : adSize == null ? "Ad size is not set" : null;
        handler.post(() -> {
            BannerAdEventListener target = listener;
            if (target == null) return;
            if (error != null) {
                target.onAdFailedToLoad(new AdRequestError(error));
                return;
            }
            loaded = true;
            target.onAdLoaded();
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        final BannerAdEventListener target = listener;
        if (loaded && target != null) {
            handler.post(target::onAdClicked);
            return true;
        }
        return handled;
    }
}
