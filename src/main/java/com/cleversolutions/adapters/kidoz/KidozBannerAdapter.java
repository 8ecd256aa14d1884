/*
 * Wraps a Kidoz banner view as a mediation banner. startLoad refreshes the tracked activity, marks
 * a request as outstanding and calls postOnShown. onShowStarted either reloads the existing view
 * or builds one on the tracked activity. The SDK answers through the listener callbacks, which
 * become postLoaded or postLoadFailed. isRequested makes the error and no-fill callbacks answer
 * only an outstanding request, and failCount ends loading for the session after more than three
 * errors in a row.
 */
package com.cleversolutions.adapters.kidoz;

import android.app.Activity;

import com.cleversolutions.ads.mediation.BannerMediationAd;
import com.cleversolutions.ads.mediation.BaseMediationAd;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.BANNER_POSITION;
import com.kidoz.sdk.api.ui_views.new_kidoz_banner.KidozBannerView;

public final class KidozBannerAdapter extends BannerMediationAd implements KidozBannerListener {
    private KidozBannerView bannerView;
    private boolean isRequested;
    /**
     * Counts errors since the last ready callback; above 3 the view is disposed and startLoad
     * refuses further loads.
     */
    private int failCount;
    private Activity activity;

    public KidozBannerAdapter() {
        super(false);
    }

    // Drops the current banner when its activity is gone and takes the current one
    private final void refreshActivity() {
        // A finishing or destroyed activity leaves the old view unusable. dispose runs first
        // because it nulls the activity field; in the reverse order the newly taken activity would
        // be cleared.
        if(this.activity == null || this.activity.isFinishing() || this.activity.isDestroyed()) {
            this.dispose();
            this.activity = this.getActivity();
        }

    }


    @Override
    protected void onShowStarted() {
        KidozBannerView banner = this.getView();
        if(banner != null) {
            banner.load();
            // A view the base class already counts as available is reported loaded without waiting
            // for onBannerReady.
            if(this.isAvailable()) {
                this.postLoaded();
            }
        } else {
            // New views use the tracked activity, which refreshActivity refreshes in startLoad.
            KidozBannerView newView = KidozSDK.getKidozBanner(this.activity);
            newView.setBannerPosition(BANNER_POSITION.BOTTOM_CENTER);
            newView.setKidozBannerListener(this);
            newView.setLayoutWithoutShowing();
            newView.setLayoutParams(this.createLayoutParams());
            this.setBannerView(newView);
            newView.load();
        }

    }

    @Override
    protected void startLoad() {
        // Stop requesting after repeated errors in this session
        if(this.failCount > 3) {
            // After four errors without a ready callback, every start fails here without
            // refreshing the activity or touching the view.
            this.postLoadFailed("Session ignored", 360.0F);
        } else {
            this.refreshActivity();
            super.startLoad();
            // Set after super.startLoad so this request's error and no-fill callbacks are
            // answered; callbacks that arrive while it is false are ignored.
            this.isRequested = true;
            this.postOnShown();
        }

    }


    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        this.isRequested = true;
        this.getView().show();
    }


    @Override
    public void onHidden() {
        super.onHidden();
        KidozBannerView banner = this.getView();
        if(banner != null) {
            banner.hide();
        }

    }

    @Override
    public KidozBannerView getView() {
        return this.bannerView;
    }


    public void setBannerView(KidozBannerView view) {
        this.bannerView = view;
    }

    @Override
    protected void destroyTarget(Object target) {
        super.destroyTarget(target);
        // Only a KidozBannerView target has its listener detached before destroy, so a destroyed
        // view no longer calls back into this adapter.
        if(target instanceof KidozBannerView) {
            ((KidozBannerView)target).setKidozBannerListener(null);
            ((KidozBannerView)target).destroy();
        }

    }


    @Override
    public void dispose() {
        super.dispose();
        // Clearing the view and the activity makes the next onShowStarted build a fresh view and
        // the next refreshActivity take the current activity.
        this.postDestroyTarget(this.getView());
        this.setBannerView(null);
        this.activity = null;
    }


    @Override
    public void onBannerClose() {
        // Clears the request flag, so later error or no-fill callbacks are not reported again; a
        // close is not counted as an error.
        this.isRequested = false;
        this.postLoadFailed("Internal closed", 0.0F);
    }


    @Override
    public void onBannerError(String message) {
        if(this.isRequested) {
            this.isRequested = false;
            // For example, the count going from 3 to 4 passes the > 3 check and disposes the view,
            // and the next startLoad then fails with "Session ignored".
            ++this.failCount;
            if(this.failCount > 3) {
                this.dispose();
            }

            this.postLoadFailed(message, -1.0F);
        }

    }


    @Override
    public void onBannerNoOffers() {
        if(this.isRequested) {
            this.isRequested = false;
            this.postLoadFailed("No Fill", -1.0F);
        }

    }


    @Override
    public void onBannerReady() {
        // A successful load restarts the error count, so only errors in a row end the session.
        this.failCount = 0;
        this.postLoaded();
    }


    @Override
    public void onBannerViewAdded() {
    }

}
