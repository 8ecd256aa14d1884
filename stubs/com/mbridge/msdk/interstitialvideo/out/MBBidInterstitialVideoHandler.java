// Stand-in for the Mintegral (MBridge) SDK, not the real one: an interstitial video loaded from a
// bid token. A load without a unit id or token fails; any other load is ready. A show reports
// shown, video complete and closed.
package com.mbridge.msdk.interstitialvideo.out;

import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBBidInterstitialVideoHandler {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private final String unitId;
    private volatile InterstitialVideoListener listener;
    private volatile boolean ready;

    public MBBidInterstitialVideoHandler(String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void playVideoMute(int mute) {
    }

    public void loadFromBid(final String token) {
        main.post(new Runnable() {
            @Override
            public void run() {
                InterstitialVideoListener target = listener;
                if (unitId == null || unitId.isEmpty() || token == null || token.isEmpty()) {
                    if (target != null) target.onVideoLoadFail(ids, "Unit id or bid token is empty");
                    return;
                }
                ready = true;
                if (target != null) {
                    target.onLoadSuccess(ids);
                    target.onVideoLoadSuccess(ids);
                }
            }
        });
    }

    public boolean isBidReady() {
        return ready;
    }

    public void showFromBid() {
        main.post(new Runnable() {
            @Override
            public void run() {
                InterstitialVideoListener target = listener;
                if (!ready) {
                    if (target != null) target.onShowFail(ids, "Ad is not ready");
                    return;
                }
                ready = false;
                if (target == null) return;
                target.onAdShow(ids);
                target.onVideoComplete(ids);
                target.onAdClose(ids, new RewardInfo(true));
            }
        });
    }
}
