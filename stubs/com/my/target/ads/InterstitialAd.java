// Stand-in for the myTarget SDK (not the real library): a full-screen ad that loads unless its slot
// id (or bid id) is empty; show reports onDisplay, then onVideoCompleted, then onDismiss.
package com.my.target.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.target.common.CustomParams;

public class InterstitialAd {

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String message, InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CustomParams customParams = new CustomParams();
    private final int slotId;
    private InterstitialAdListener listener;
    private String adSource;

    public InterstitialAd(int slotId, Context context) {
        this.slotId = slotId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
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

    public void show(Activity activity) {
        final InterstitialAdListener target = listener;
        if (adSource == null || target == null) return;
        adSource = null;
        handler.post(() -> target.onDisplay(this));
        handler.post(() -> target.onVideoCompleted(this));
        handler.post(() -> target.onDismiss(this));
    }

    public void destroy() {
        listener = null;
        adSource = null;
    }

    private void request(final String error, final String source) {
        handler.post(() -> {
            InterstitialAdListener target = listener;
            if (target == null) return;
            if (error != null) {
                target.onNoAd(error, this);
                return;
            }
            adSource = source;
            target.onLoad(this);
        });
    }
}
