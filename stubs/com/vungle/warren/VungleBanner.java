// Stand-in for the Vungle SDK (not the real one): a banner view; rendering reports the start, a click
// reports onAdClick until the banner is destroyed.
package com.vungle.warren;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class VungleBanner extends FrameLayout {
    private final String placement;
    private final PlayAdCallback callback;
    private boolean adVisible;
    private boolean lifeCycleManagementDisabled;
    private boolean destroyed;

    VungleBanner(Context context, final String placement, final PlayAdCallback callback) {
        super(context);
        this.placement = placement;
        this.callback = callback;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed) callback.onAdClick(placement);
            }
        });
    }

    public void setAdVisibility(boolean visible) {
        adVisible = visible;
    }

    public void disableLifeCycleManagement(boolean disable) {
        lifeCycleManagementDisabled = disable;
    }

    public void renderAd() {
        if (destroyed) return;
        Vungle.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(placement);
                callback.onAdViewed(placement);
            }
        });
    }

    /**
     * Only sets a flag in this stub; the Vungle SDK's destroyAd also tears down the banner's ad.
     */
    public void destroyAd() {
        destroyed = true;
    }
}
