// Stand-in for the InMobi SDK, not the real one: a banner view. A load with no placement id
// (0 or less) fails; any other load succeeds with the placement's bid. A click on the view reports
// onAdClicked.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

public class InMobiBanner extends RelativeLayout {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerAdEventListener target = listener;
                if (target != null) target.onAdClicked(InMobiBanner.this, new HashMap<Object, Object>());
            }
        });
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(new Runnable() {
            @Override
            public void run() {
                BannerAdEventListener target = listener;
                if (target == null) return;
                if (placementId <= 0L) {
                    target.onAdLoadFailed(InMobiBanner.this,
                            new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID));
                } else {
                    target.onAdLoadSucceeded(InMobiBanner.this, AdMetaInfo.forPlacement(placementId));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
