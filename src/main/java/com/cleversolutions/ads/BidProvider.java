package com.cleversolutions.ads;

/** A bid of a network: its name, price and price accuracy. */
public interface BidProvider extends AdStatus {
    String getNetworkName();

    double getBidPrice();

    int getPriceAccuracy();
}
