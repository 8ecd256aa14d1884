// Stand-in for the Vungle SDK (not the real one): loads a banner placement and hands out its view.
package com.vungle.warren;

public class Banners {
    public static void loadBanner(String placement, String adMarkup, BannerAdConfig config,
                                  LoadAdCallback callback) {
        Vungle.load(placement, adMarkup, callback);
    }

    public static VungleBanner getBanner(String placement, String adMarkup, BannerAdConfig config,
                                         PlayAdCallback callback) {
        if (!Vungle.take(placement, adMarkup)) return null;
        return new VungleBanner(Vungle.context, placement, callback);
    }
}
