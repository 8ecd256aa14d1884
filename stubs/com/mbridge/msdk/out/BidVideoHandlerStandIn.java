// Stand-in for the Mintegral (MBridge) SDK, not the real one, and not a type of its API: what the bid video handler
// stand-ins (interstitial and rewarded) share. A load without a unit id or token fails; any other load is ready. A
// show of a ready ad reports shown, video complete, then closed with a complete view, and the ad is then used up.
package com.mbridge.msdk.out;

import android.os.Handler;
import android.os.Looper;

public abstract class BidVideoHandlerStandIn {
    /** The callbacks a handler reports; the interstitial and rewarded listeners extend it. */
    public interface Listener {
        void onAdClose(MBridgeIds ids, RewardInfo info);

        void onAdShow(MBridgeIds ids);

        void onLoadSuccess(MBridgeIds ids);

        void onShowFail(MBridgeIds ids, String error);

        void onVideoComplete(MBridgeIds ids);

        void onVideoLoadFail(MBridgeIds ids, String error);

        void onVideoLoadSuccess(MBridgeIds ids);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final MBridgeIds ids;
    private final String unitId;
    protected volatile Listener listener;
    private volatile boolean ready;

    protected BidVideoHandlerStandIn(String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
        this.unitId = unitId;
    }

    public void playVideoMute(int mute) {
    }

    public void loadFromBid(final String token) {
        main.post(new Runnable() {
            @Override
            public void run() {
                Listener target = listener;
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

    /** Posts the show of the ready ad; without one, the listener hears that the show failed. */
    protected void show() {
        main.post(new Runnable() {
            @Override
            public void run() {
                Listener target = listener;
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
