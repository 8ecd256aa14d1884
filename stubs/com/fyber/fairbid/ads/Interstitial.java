// Stand-in for the FairBid SDK, not the real one: interstitials load through the marketplace
// loader (com.fyber.a.a.a) and report to the one listener on the main looper.
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fyber.a.a.a.e_2;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.marketplace.fairbid.bridge.a_2;
import com.fyber.marketplace.fairbid.bridge.b_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Interstitial {
    private static InterstitialListener listener;
    // Loaded ads by placement id
    private static final Map<String, ImpressionData> ready = new ConcurrentHashMap<>();

    public static void setInterstitialListener(InterstitialListener value) {
        listener = value;
    }

    public static void request(final String placementId) {
        new e_2(placementId, new b_2() {
            @Override
            public void onAdLoaded() {
                ready.put(placementId, new ImpressionData(placementId));
                if (listener != null) listener.onAvailable(placementId);
            }

            @Override
            public void onAdLoadFailed(a_2 error) {
                if (listener != null) listener.onUnavailable(placementId);
            }
        }).load();
    }

    public static boolean isAvailable(String placementId) {
        return ready.containsKey(placementId);
    }

    public static ImpressionData getImpressionData(String placementId) {
        return ready.get(placementId);
    }

    public static void show(final String placementId, Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ImpressionData impression = ready.remove(placementId);
            if (listener == null) return;
            if (impression == null) {
                listener.onShowFailure(placementId, new ImpressionData(placementId));
            } else {
                listener.onShow(placementId, impression);
                listener.onHide(placementId);
            }
        });
    }
}
