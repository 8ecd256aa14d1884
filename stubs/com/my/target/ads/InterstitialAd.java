// Stand-in for the myTarget SDK (not the real library): a full-screen ad that loads unless its slot
// id (or bid id) is empty; show reports onDisplay, then onVideoCompleted, then onDismiss.
package com.my.target.ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd extends FullScreenAdStandIn<InterstitialAd.InterstitialAdListener> {

    public interface InterstitialAdListener {
        void onLoad(InterstitialAd ad);

        void onNoAd(String message, InterstitialAd ad);

        void onDisplay(InterstitialAd ad);

        void onClick(InterstitialAd ad);

        void onDismiss(InterstitialAd ad);

        void onVideoCompleted(InterstitialAd ad);
    }

    public InterstitialAd(int slotId, Context context) {
        super(slotId);
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        show(target -> target.onDisplay(this), target -> target.onVideoCompleted(this),
                target -> target.onDismiss(this));
    }

    @Override
    void answer(InterstitialAdListener target, String error) {
        if (error == null) target.onLoad(this);
        else target.onNoAd(error, this);
    }
}
