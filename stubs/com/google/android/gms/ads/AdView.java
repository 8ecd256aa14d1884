// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real library.
// A plain View: loadAd() answers its AdListener on the main looper (fails for an empty ad unit
// id), and a click on a loaded banner reports onAdClicked().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final String unitId = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            loaded = unitId != null && !unitId.isEmpty();
            AdListener listener = adListener;
            if (listener == null) return;
            if (loaded)
                listener.onAdLoaded();
            else
                listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Ad unit id is empty", "com.google.android.gms.ads"));
        });
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (loaded && !destroyed && adListener != null) {
            adListener.onAdClicked();
            return true;
        }
        return handled;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        adListener = null;
    }
}
