// Stand-in for the Vungle SDK (not the real one): the size of a banner load.
package com.vungle.warren;

public class BannerAdConfig {
    final AdConfig.AdSize adSize;

    public BannerAdConfig(AdConfig.AdSize adSize) {
        this.adSize = adSize;
    }
}
