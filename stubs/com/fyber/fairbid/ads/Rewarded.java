// Stand-in for the FairBid SDK, not the real one: rewarded ads, loaded and shown by Placements.
package com.fyber.fairbid.ads;

import android.app.Activity;

import com.fyber.fairbid.ads.rewarded.RewardedListener;

public class Rewarded {
    private static final Placements ads = new Placements();

    public static void setRewardedListener(RewardedListener value) {
        ads.listener = value;
    }

    public static void request(String placementId) {
        ads.request(placementId);
    }

    public static boolean isAvailable(String placementId) {
        return ads.isAvailable(placementId);
    }

    public static ImpressionData getImpressionData(String placementId) {
        return ads.getImpressionData(placementId);
    }

    public static void show(String placementId, Activity activity) {
        ads.show(placementId);
    }
}
