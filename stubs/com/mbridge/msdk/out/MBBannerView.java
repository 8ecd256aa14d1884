// Stand-in for the Mintegral (MBridge) SDK, not the real one: a banner view loaded from a bid
// token. A load without a unit id or token fails; any other load succeeds. A click on the view
// reports onClick.
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class MBBannerView extends FrameLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private MBridgeIds ids;
    private String unitId;
    private BannerAdListener listener;

    public MBBannerView(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerAdListener target = listener;
                if (target != null && ids != null) target.onClick(ids);
            }
        });
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
        this.unitId = unitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadFromBid(final String token) {
        main.post(new Runnable() {
            @Override
            public void run() {
                BannerAdListener target = listener;
                if (target == null) return;
                if (unitId == null || unitId.isEmpty() || token == null || token.isEmpty()) {
                    target.onLoadFailed(ids, "Unit id or bid token is empty");
                } else {
                    target.onLoadSuccessed(ids);
                }
            }
        });
    }

    public void release() {
        listener = null;
    }
}
