// Stand-in for the myTarget SDK (not the real library): a full-screen ad that loads unless its slot
// id (or bid id) is empty; show reports onDisplay, then onReward, then onDismiss.
package com.my.target.ads;

import android.app.Activity;
import android.content.Context;

public class RewardedAd extends FullScreenAdStandIn<RewardedAd.RewardedAdListener> {

    public interface RewardedAdListener {
        void onLoad(RewardedAd ad);

        void onNoAd(String message, RewardedAd ad);

        void onDisplay(RewardedAd ad);

        void onClick(RewardedAd ad);

        void onDismiss(RewardedAd ad);

        void onReward(Reward reward, RewardedAd ad);
    }

    public RewardedAd(int slotId, Context context) {
        super(slotId);
    }

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        show(target -> target.onDisplay(this), target -> target.onReward(new Reward(), this),
                target -> target.onDismiss(this));
    }

    @Override
    void answer(RewardedAdListener target, String error) {
        if (error == null) target.onLoad(this);
        else target.onNoAd(error, this);
    }
}
