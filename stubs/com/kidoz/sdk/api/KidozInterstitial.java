// Stand-in for the Kidoz SDK (not the real one): loads once the SDK is initialised; a show reports
// opened, (rewarded) the reward, then closed, on the main looper.
package com.kidoz.sdk.api;

import android.app.Activity;

import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

public class KidozInterstitial {
    private final Activity activity;
    private final AD_TYPE adType;
    private volatile BaseInterstitial.IOnInterstitialEventListener listener;
    private volatile BaseInterstitial.IOnInterstitialRewardedEventListener rewardedListener;
    private volatile boolean loaded;

    public enum AD_TYPE {
        INTERSTITIAL, REWARDED_VIDEO
    }

    public KidozInterstitial(Activity activity, AD_TYPE adType) {
        this.activity = activity;
        this.adType = adType;
    }

    public void setOnInterstitialEventListener(BaseInterstitial.IOnInterstitialEventListener listener) {
        this.listener = listener;
    }

    public void setOnInterstitialRewardedEventListener(
            BaseInterstitial.IOnInterstitialRewardedEventListener listener) {
        this.rewardedListener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Unlike the real Kidoz SDK, which fetches an ad over the network, this stub makes no request:
     * it reports onReady once the SDK is initialised and an activity was given, else onLoadFailed.
     */
    public void loadAd() {
        KidozSDK.post(new Runnable() {
            @Override
            public void run() {
                BaseInterstitial.IOnInterstitialEventListener target = listener;
                if (activity == null || !KidozSDK.isInitialised()) {
                    if (target != null) target.onLoadFailed();
                    return;
                }
                loaded = true;
                if (target != null) target.onReady();
            }
        });
    }

    public void show() {
        KidozSDK.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) return;
                loaded = false;
                BaseInterstitial.IOnInterstitialEventListener target = listener;
                if (target != null) target.onOpened();
                BaseInterstitial.IOnInterstitialRewardedEventListener rewarded = rewardedListener;
                if (adType == AD_TYPE.REWARDED_VIDEO && rewarded != null) {
                    rewarded.onRewardedStarted();
                    rewarded.onRewardReceived();
                }
                if (target != null) target.onClosed();
            }
        });
    }
}
