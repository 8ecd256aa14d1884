// Stand-in for the AppLovin MAX SDK: not the real one.
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();

    /** Revenue of one impression in USD; negative when the price is unknown. */
    double getRevenue();
}
