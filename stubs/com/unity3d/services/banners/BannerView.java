// Stand-in for the Unity Ads SDK: a banner view that loads nothing from a server, not the real one.
// A load needs an initialized SDK and a placement id; a click on the view reports onBannerClick.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.unity3d.ads.UnityAds;

public class BannerView extends RelativeLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    private final String placementId;
    private IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(Math.round(size.width * density), Math.round(size.height * density)));
        setOnClickListener(v -> {
            if (listener != null) listener.onBannerClick(this);
        });
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /**
     * This stub never reports NO_FILL, since it requests nothing; Unity Ads reports it when its
     * server has no banner to give.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (!UnityAds.isInitialized())
                listener.onBannerFailedToLoad(this,
                        new BannerErrorInfo("Unity Ads is not initialized", BannerErrorCode.NATIVE_ERROR));
            else if (placementId == null || placementId.isEmpty())
                listener.onBannerFailedToLoad(this,
                        new BannerErrorInfo("Placement id is empty", BannerErrorCode.NATIVE_ERROR));
            else
                listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
