package com.cleversolutions.internal.v;

import com.cleversolutions.ads.AdType;

// Lookup tables from ad type ordinal to switch case index
public final class a_2 {
    /**
     * Each table is indexed by h ordinal. Banner, Interstitial and Rewarded map to 1, 2 and 3, and
     * any other constant stays 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$cleversolutions$ads$h = new int[AdType.values().length];
    public static final int[] $SwitchMap$com$cleversolutions$ads$h$;

    static {
        AdType banner = AdType.Banner;
        $SwitchMap$com$cleversolutions$ads$h[banner.ordinal()] = 1;
        AdType interstitial = AdType.Interstitial;
        $SwitchMap$com$cleversolutions$ads$h[interstitial.ordinal()] = 2;
        AdType rewarded = AdType.Rewarded;
        $SwitchMap$com$cleversolutions$ads$h[rewarded.ordinal()] = 3;
        $SwitchMap$com$cleversolutions$ads$h$ = new int[AdType.values().length];
        $SwitchMap$com$cleversolutions$ads$h$[banner.ordinal()] = 1;
        $SwitchMap$com$cleversolutions$ads$h$[interstitial.ordinal()] = 2;
        $SwitchMap$com$cleversolutions$ads$h$[rewarded.ordinal()] = 3;
    }
}
