// Stand-in for the FairBid SDK, not the real one: where a banner is placed.
package com.fyber.fairbid.ads.banner;

import android.view.ViewGroup;

public class BannerOptions {
    private ViewGroup container;

    public BannerOptions placeInContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public Placement getInternalOptions() {
        return new Placement(container);
    }

    public static final class Placement {
        final ViewGroup container;

        Placement(ViewGroup container) {
            this.container = container;
        }
    }
}
