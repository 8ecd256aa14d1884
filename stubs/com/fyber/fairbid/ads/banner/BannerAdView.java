// Stand-in for the FairBid SDK, not the real one: a banner view that loads through the marketplace
// loader (com.fyber.a.a.a) and reports to its listener, or else Banner's, on the main looper.
package com.fyber.fairbid.ads.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fyber.a.a.a.e_2;
import com.fyber.fairbid.ads.Banner;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.RequestFailure;
import com.fyber.fairbid.mediation.request.MediationRequest;
import com.fyber.marketplace.fairbid.bridge.a_2;
import com.fyber.marketplace.fairbid.bridge.b_2;

public class BannerAdView extends FrameLayout {
    private final String placementId;
    private BannerListener listener;
    private BannerOptions.Placement placement;
    private boolean destroyed;

    public BannerAdView(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(v -> {
            BannerListener l = listener();
            if (l != null) l.onClick(placementId);
        });
    }

    public void setInternalBannerOptions(BannerOptions.Placement options) {
        placement = options;
    }

    public void setBannerListener(BannerListener value) {
        listener = value;
    }

    private BannerListener listener() {
        if (destroyed) return null;
        return listener != null ? listener : Banner.getBannerListener();
    }

    public void a(final String placementId, final boolean showOnLoad, MediationRequest request) {
        BannerListener start = listener();
        if (start != null) start.onRequestStart(placementId);
        new e_2(placementId, new b_2() {
            @Override
            public void onAdLoaded() {
                if (getParent() == null && placement != null && placement.container != null) {
                    placement.container.addView(BannerAdView.this);
                }
                BannerListener l = listener();
                if (l == null) return;
                l.onLoad(placementId);
                if (showOnLoad) l.onShow(placementId, new ImpressionData(placementId));
            }

            @Override
            public void onAdLoadFailed(a_2 error) {
                BannerListener l = listener();
                // Every failed load is reported as NO_FILL here, while FairBid names the failure
                // by its cause.
                if (l != null) l.onError(placementId, new BannerError(RequestFailure.NO_FILL, error.name()));
            }
        }).load();
    }

    public void destroy() {
        destroyed = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
    }
}
