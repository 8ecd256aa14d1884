package com.cleversolutions.internal.v;

import com.cleversolutions.ads.h;

// Lookup tables from ad type ordinal to switch case index
public final class a_2 {
    /**
     * Each table is indexed by h ordinal. Banner, Interstitial and Rewarded map to 1, 2 and 3, and
     * any other constant stays 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$cleversolutions$ads$h = new int[h.values().length];
    public static final int[] $SwitchMap$com$cleversolutions$ads$h$;

    static {
        h banner = h.Banner;
        $SwitchMap$com$cleversolutions$ads$h[banner.ordinal()] = 1;
        h interstitial = h.Interstitial;
        $SwitchMap$com$cleversolutions$ads$h[interstitial.ordinal()] = 2;
        h rewarded = h.Rewarded;
        $SwitchMap$com$cleversolutions$ads$h[rewarded.ordinal()] = 3;
        $SwitchMap$com$cleversolutions$ads$h$ = new int[h.values().length];
        $SwitchMap$com$cleversolutions$ads$h$[banner.ordinal()] = 1;
        $SwitchMap$com$cleversolutions$ads$h$[interstitial.ordinal()] = 2;
        $SwitchMap$com$cleversolutions$ads$h$[rewarded.ordinal()] = 3;
    }
}
