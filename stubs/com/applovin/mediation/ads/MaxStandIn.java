// Stand-in for the AppLovin MAX SDK: not the real one. Shared by the MAX ad stand-ins: an instance keeps the
// ad loaded for one ad unit id and the listener it reports to. The full-screen ads extend it; the banner keeps one.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;

import java.util.function.BiConsumer;

class MaxStandIn<L extends MaxAdListener> {
    private final String adUnitId;
    /** The loaded ad, null until a load succeeds and again once it is taken to be shown. */
    MaxAd ad;
    L listener;

    MaxStandIn(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Posts the load (an empty ad unit id fails): the ad is kept, then the listener hears. */
    public void loadAd() {
        final L target = listener;
        final MaxAd loaded = adUnitId == null || adUnitId.isEmpty() ? null : new Ad(adUnitId);
        post(() -> {
            ad = loaded;
            if (target == null) return;
            if (loaded == null) target.onAdLoadFailed(adUnitId, EMPTY_UNIT);
            else target.onAdLoaded(loaded);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /**
     * Takes the loaded ad to show and posts each step of the show to the listener in turn. Without a listener
     * nothing is posted; without a loaded ad the listener hears that the display failed.
     */
    @SafeVarargs
    final void show(BiConsumer<L, MaxAd>... steps) {
        final L target = listener;
        final MaxAd shown = ad;
        ad = null;
        if (target == null) return;
        if (shown == null)
            post(() -> target.onAdDisplayFailed(new Ad(adUnitId == null ? "" : adUnitId), error(-23, "Ad not ready")));
        else
            for (BiConsumer<L, MaxAd> step : steps) post(() -> step.accept(target, shown));
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static MaxError error(final int code, final String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }

            @Override
            public String getAdLoadFailureInfo() {
                return "";
            }
        };
    }

    static final MaxError EMPTY_UNIT = error(-1, "Empty ad unit id");

    static final MaxReward REWARD = new MaxReward() {
    };

    /**
     * The winning demand is AppLovin's own. The price is read from the digits in the ad unit id
     * as a CPM in US cents ("inter_250" gives a CPM of 2.50, so a revenue of 0.0025 per
     * impression); a unit id without digits gives an unknown price (-1).
     */
    private static final class Ad implements MaxAd {
        private final double revenue;

        Ad(String adUnitId) {
            String digits = adUnitId.replaceAll("[^0-9]", "");
            if (digits.length() > 9) digits = digits.substring(0, 9);
            revenue = digits.isEmpty() ? -1.0 : Long.parseLong(digits) / 100000.0;
        }

        @Override
        public String getNetworkName() {
            return "AppLovin";
        }

        @Override
        public double getRevenue() {
            return revenue;
        }
    }
}
