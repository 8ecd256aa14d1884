// Stand-in for the AppLovin MAX SDK: not the real one. Shared by the MAX ad stand-ins.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;

final class MaxStandIn {
    private MaxStandIn() {
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Null for an empty ad unit id, which cannot load. */
    static MaxAd load(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) return null;
        return new Ad(adUnitId);
    }

    /** The ad reported with a show failure when nothing is loaded. */
    static MaxAd notLoaded(String adUnitId) {
        return new Ad(adUnitId == null ? "" : adUnitId);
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
