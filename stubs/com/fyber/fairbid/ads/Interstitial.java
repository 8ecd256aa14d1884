// Stand-in for the FairBid SDK, not the real one: interstitials, loaded and shown by Placements.
package com.fyber.fairbid.ads;

import android.app.Activity;

import com.fyber.fairbid.ads.interstitial.InterstitialListener;

public class Interstitial {
    private static final Placements ads = new Placements();

    public static void setInterstitialListener(InterstitialListener value) {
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

    /**
     * The activity is ignored here, unlike FairBid, which shows the ad in it.
     */
    public static void show(String placementId, Activity activity) {
        ads.show(placementId);
    }
}
