// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real library, and not a type of its API:
// what the InterstitialAd and RewardedAd stand-ins share. A load answers on the main looper (fails for an empty
// ad unit id); a show reports showed and impression, then (after the reward, if any) dismissed, and an ad shows
// only once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public abstract class FullScreenAdStandIn {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown;

    protected static void answerLoad(String adUnitId, Consumer<LoadAdError> failed, Runnable loaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty())
                failed.accept(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Ad unit id is empty", "com.google.android.gms.ads"));
            else
                loaded.run();
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    protected void showOnce(Activity activity, Runnable reward) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (activity == null || shown) {
                if (callback != null)
                    callback.onAdFailedToShowFullScreenContent(new AdError(shown ? 1 : 0,
                            shown ? "The ad has already been shown" : "The activity is null",
                            "com.google.android.gms.ads"));
                return;
            }
            shown = true;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            main.post(() -> {
                if (reward != null) reward.run();
                FullScreenContentCallback closing = fullScreenContentCallback;
                if (closing != null) closing.onAdDismissedFullScreenContent();
            });
        });
    }
}
