// Stand-in for the Vungle SDK (not the real one): a native MREC; its view is handed out free of any
// parent, and a click on it reports onAdClick until the ad is finished.
package com.vungle.warren;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VungleNativeAd {
    private final Context context;
    private final String placement;
    private final PlayAdCallback callback;
    private View nativeView;
    private boolean adVisible;
    private boolean finished;

    VungleNativeAd(Context context, String placement, PlayAdCallback callback) {
        this.context = context;
        this.placement = placement;
        this.callback = callback;
    }

    public View renderNativeView() {
        if (nativeView == null) {
            nativeView = new FrameLayout(context);
            nativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!finished) callback.onAdClick(placement);
                }
            });
        }
        if (nativeView.getParent() instanceof ViewGroup)
            ((ViewGroup) nativeView.getParent()).removeView(nativeView);
        return nativeView;
    }

    public void setAdVisibility(boolean visible) {
        adVisible = visible;
    }

    public void finishDisplayingAd() {
        finished = true;
        if (nativeView != null && nativeView.getParent() instanceof ViewGroup)
            ((ViewGroup) nativeView.getParent()).removeView(nativeView);
    }
}
