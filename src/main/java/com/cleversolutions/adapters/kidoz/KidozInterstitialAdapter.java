/*
 * Runs Kidoz interstitial or rewarded-video ads, chosen by the type passed to the constructor,
 * under the mediation base class. startLoad marks a request and calls postOnShown. onShowStarted
 * refreshes the activity, then reuses a loaded ad, reloads an existing one or creates a new one.
 * Listener callbacks on the ad become postLoaded or postLoadFailed. The tracked activity also
 * holds a package-change receiver registration with the SDK, so refreshActivity and
 * releaseInterstitial register and unregister it in pairs. failCount stops requests after more
 * than three failed loads until onReady resets it.
 */
package com.cleversolutions.adapters.kidoz;

import android.app.Activity;

import com.cleversolutions.ads.mediation.BaseMediationAd;
import com.kidoz.sdk.api.KidozInterstitial;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.ui_views.interstitial.BaseInterstitial;

public final class KidozInterstitialAdapter extends BaseMediationAd implements BaseInterstitial.IOnInterstitialEventListener, BaseInterstitial.IOnInterstitialRewardedEventListener {
    /**
     * Fixed per instance; only REWARDED_VIDEO also gets the rewarded listener attached.
     */
    private final KidozInterstitial.AD_TYPE adType;
    private KidozInterstitial interstitial;
    private boolean isRequested;
    private int failCount;
    private Activity activity;

    public KidozInterstitialAdapter(KidozInterstitial.AD_TYPE type) {
        super();
        this.adType = type;
    }

    /**
     * Detaching both listeners first keeps the dropped ad from calling back into this adapter.
     */
    private final void releaseInterstitial() {
        KidozInterstitial ad = this.interstitial;
        if(ad != null) {
            ad.setOnInterstitialEventListener(null);
            ad.setOnInterstitialRewardedEventListener(null);
        }

        this.interstitial = null;
        // Pairs with the register call in refreshActivity and uses the same activity, so it must
        // run before the field is cleared.
        KidozSDK.unregisterPackageChangeReceiver(this.activity);

        this.activity = null;
    }

    // Drops the current ad when its activity is gone and registers the current one
    private final void refreshActivity() {
        // A finishing or destroyed activity also invalidates the ad built on it, so both are
        // released and the current activity is registered in their place.
        if(this.activity == null || this.activity.isFinishing() || this.activity.isDestroyed()) {
            this.releaseInterstitial();
            Activity currentActivity = this.getActivity();
            KidozSDK.registerPackageChangeReceiver(currentActivity);

            this.activity = currentActivity;
        }

    }


    @Override
    protected void onShowStarted() {
        this.refreshActivity();
        KidozInterstitial ad = this.interstitial;
        if(ad != null) {
            // An ad that has already finished loading is reported at once instead of being loaded
            // again.
            if(ad.isLoaded()) {
                this.postLoaded();
                return;
            }
            ad.loadAd();
            return;
        }

        // Built on the activity refreshed at the top of this method.
        final KidozInterstitial newInterstitial = new KidozInterstitial(this.activity, this.adType);
        newInterstitial.setOnInterstitialEventListener(this);
        if(this.adType == KidozInterstitial.AD_TYPE.REWARDED_VIDEO) {
            newInterstitial.setOnInterstitialRewardedEventListener(this);
        }
        // Stored before loadAd so that isAvailable and later shows find this ad.
        this.interstitial = newInterstitial;
        newInterstitial.loadAd();
    }

    @Override
    protected void startLoad() {
        // Stop requesting after repeated failures in this session
        if(this.failCount > 3) {
            // After four failed loads without onReady, further starts fail here and no ad is
            // created.
            this.postLoadFailed("Session ignored", 360.0F);
        } else {
            this.isRequested = true;
            this.postOnShown();
        }

    }


    @Override
    protected void onDestroyed() {
        this.interstitial.show();
    }


    @Override
    public void onClosed() {
        this.scheduleDelayedDispose();
    }


    @Override
    public void onLoadFailed() {
        // Only an outstanding request is answered; a second failure callback for the same request
        // finds the flag cleared and is ignored.
        if(this.isRequested) {
            this.isRequested = false;
            // The fourth failure in a row makes the count 4, which is above 3, so the ad and its
            // receiver are released and the next startLoad answers "Session ignored".
            ++this.failCount;
            if(this.failCount > 3) {
                this.releaseInterstitial();
            }

            this.postLoadFailed("Load Failed", -1.0F);
        }

    }


    @Override
    public void onNoOffers() {
        if(this.isRequested) {
            this.isRequested = false;
            this.postLoadFailed("No Fill", -1.0F);
        }

    }


    @Override
    public void onOpened() {
        this.postContentDismissed();
    }


    @Override
    public void onReady() {
        // Resets the failure count, so only failures in a row stop the session.
        this.failCount = 0;
        this.postLoaded();
    }


    @Override
    public void onRewardReceived() {
        this.postContentClosed();
    }


    @Override
    public void onRewardedStarted() {
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isReady2() {
        // Ready only when the base check passes and the SDK reports that it is initialised.
        return super.isReady2() && KidozSDK.isInitialised();
    }

    @Override
    public boolean isAvailable() {
        KidozInterstitial ad = this.interstitial;
        // Needs both a created ad and one whose load has completed; until onShowStarted first runs
        // the field is null, so this is false.
        return super.isAvailable() && ad != null && ad.isLoaded();
    }
}
