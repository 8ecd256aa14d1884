// Stand-in for the FairBid SDK, not the real one: holds the listener of banners that have none
// of their own.
package com.fyber.fairbid.ads;

import com.fyber.fairbid.ads.banner.BannerListener;

public class Banner {
    private static BannerListener listener;

    public static void setBannerListener(BannerListener value) {
        listener = value;
    }

    public static BannerListener getBannerListener() {
        return listener;
    }
}
