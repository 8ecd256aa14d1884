// Stand-in for the InMobi SDK, not the real one: a full screen ad. A load with no placement id
// (0 or less) fails; any other load is ready with the placement's bid. A show reports displayed,
// then dismissed.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private volatile AdMetaInfo loadedInfo;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (placementId <= 0L) {
                    listener.onAdLoadFailed(InMobiInterstitial.this,
                            new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.REQUEST_INVALID));
                } else {
                    loadedInfo = AdMetaInfo.forPlacement(placementId);
                    listener.onAdLoadSucceeded(InMobiInterstitial.this, loadedInfo);
                }
            }
        });
    }

    public boolean isReady() {
        return loadedInfo != null;
    }

    public void show() {
        main.post(new Runnable() {
            @Override
            public void run() {
                AdMetaInfo info = loadedInfo;
                if (info == null) {
                    listener.onAdDisplayFailed(InMobiInterstitial.this);
                    return;
                }
                loadedInfo = null;
                listener.onAdDisplayed(InMobiInterstitial.this, info);
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }
}
