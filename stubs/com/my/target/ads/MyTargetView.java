// Stand-in for the myTarget SDK (not the real library): a banner View that loads unless its slot
// id (or bid id) is empty, and reports onClick on a click once loaded.
package com.my.target.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.target.common.CustomParams;

public class MyTargetView extends View {

    public interface MyTargetViewListener {
        void onLoad(MyTargetView view);

        void onNoAd(String reason, MyTargetView view);

        void onShow(MyTargetView view);

        void onClick(MyTargetView view);
    }

    public enum AdSize {
        ADSIZE_320x50, ADSIZE_300x250, ADSIZE_728x90
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CustomParams customParams = new CustomParams();
    private MyTargetViewListener listener;
    private int slotId;
    private boolean loaded;
    private boolean destroyed;

    public MyTargetView(Context context) {
        super(context);
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    /**
     * Ignored in this stub, unlike the real myTarget view, which sizes its banner by this.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setRefreshAd(boolean refreshAd) {
    }

    public void setMediationEnabled(boolean enabled) {
    }

    public void setListener(MyTargetViewListener listener) {
        this.listener = listener;
    }

    public CustomParams getCustomParams() {
        return customParams;
    }

    /**
     * Unlike the real myTarget load, no network request is made: any positive slot id gives
     * onLoad, else onNoAd.
     */
    public void load() {
        request(slotId > 0 ? null : "No ad: slot id is empty");
    }

    public void loadFromBid(String bidId) {
        request(slotId > 0 && bidId != null && !bidId.isEmpty() ? null : "No ad: empty bid for slot " + slotId);
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        final MyTargetViewListener target = listener;
        if (loaded && target != null) {
            handler.post(() -> target.onClick(this));
            return true;
        }
        return handled;
    }

    private void request(final String error) {
        handler.post(() -> {
            MyTargetViewListener target = listener;
            if (destroyed || target == null) return;
            if (error != null) {
                target.onNoAd(error, this);
                return;
            }
            loaded = true;
            target.onLoad(this);
        });
    }
}
