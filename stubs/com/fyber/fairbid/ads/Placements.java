// Stand-in for the FairBid SDK, not the real one: the load and show steps of interstitials and rewarded ads. Ads
// load through the marketplace loader (com.fyber.a.a.a) and report to the one listener on the main looper.
package com.fyber.fairbid.ads;

import android.os.Handler;
import android.os.Looper;

import com.fyber.a.a.a.e_2;
import com.fyber.fairbid.ads.rewarded.RewardedListener;
import com.fyber.marketplace.fairbid.bridge.a_2;
import com.fyber.marketplace.fairbid.bridge.b_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Placements {
    PlacementListener listener;
    // Loaded ads by placement id
    private final Map<String, ImpressionData> ready = new ConcurrentHashMap<>();

    void request(final String placementId) {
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

    boolean isAvailable(String placementId) {
        return ready.containsKey(placementId);
    }

    ImpressionData getImpressionData(String placementId) {
        return ready.get(placementId);
    }

    // A rewarded ad is watched to its end, so its listener hears the reward before the ad hides
    void show(final String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ImpressionData impression = ready.remove(placementId);
            if (listener == null) return;
            if (impression == null) {
                listener.onShowFailure(placementId, new ImpressionData(placementId));
            } else {
                listener.onShow(placementId, impression);
                if (listener instanceof RewardedListener) ((RewardedListener) listener).onCompletion(placementId, true);
                listener.onHide(placementId);
            }
        });
    }
}
