// Stand-in for the Kidoz SDK (not the real one): a banner view that loads once the SDK is initialised
// and reports to its listener on the main looper.
package com.kidoz.sdk.api.ui_views.new_kidoz_banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.ui_views.kidoz_banner.KidozBannerListener;

public class KidozBannerView extends FrameLayout {
    private BANNER_POSITION position = BANNER_POSITION.BOTTOM_CENTER;
    private volatile KidozBannerListener listener;
    private boolean destroyed;

    public KidozBannerView(Activity activity) {
        super(activity);
    }

    public void setBannerPosition(BANNER_POSITION position) {
        this.position = position;
    }

    public void setKidozBannerListener(KidozBannerListener listener) {
        this.listener = listener;
    }

    public void setLayoutWithoutShowing() {
        setVisibility(INVISIBLE);
    }

    /**
     * Unlike the real banner, which requests an ad over the network, this stub requests nothing:
     * it reports onBannerReady if the SDK is initialised, else onBannerError.
     */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                KidozBannerListener target = listener;
                if (destroyed || target == null) return;
                if (KidozSDK.isInitialised()) target.onBannerReady();
                else target.onBannerError("Kidoz SDK is not initialised");
            }
        });
    }

    public void show() {
        if (destroyed) return;
        setVisibility(VISIBLE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                KidozBannerListener target = listener;
                if (target != null) target.onBannerViewAdded();
            }
        });
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
