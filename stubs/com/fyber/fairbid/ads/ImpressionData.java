// Stand-in for the FairBid SDK, not the real one: what an ad that loaded is worth.
package com.fyber.fairbid.ads;

public class ImpressionData {
    private final double price;

    // The price is worked out from the placement id: 1.00 up to 4.99 USD
    public ImpressionData(String placementId) {
        this.price = 1.0 + (placementId.hashCode() & 0x7fffffff) % 400 / 100.0;
    }

    public double getPrice() {
        return price;
    }
}
