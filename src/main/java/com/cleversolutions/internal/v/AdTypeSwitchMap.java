package com.cleversolutions.internal.v;

import com.cleversolutions.ads.AdType;

// Lookup tables from ad type ordinal to switch case index
public final class AdTypeSwitchMap {
    /**
     * Each table is indexed by AdType ordinal. Banner, Interstitial and Rewarded map to 1, 2 and 3, and
     * any other constant stays 0, which matches no case.
     */
    public static final int[] $SwitchMap$com$cleversolutions$ads$AdType = new int[AdType.values().length];
    public static final int[] $SwitchMap$com$cleversolutions$ads$AdType$;

    static {
        AdType banner = AdType.Banner;
        $SwitchMap$com$cleversolutions$ads$AdType[banner.ordinal()] = 1;
        AdType interstitial = AdType.Interstitial;
        $SwitchMap$com$cleversolutions$ads$AdType[interstitial.ordinal()] = 2;
        AdType rewarded = AdType.Rewarded;
        $SwitchMap$com$cleversolutions$ads$AdType[rewarded.ordinal()] = 3;
        $SwitchMap$com$cleversolutions$ads$AdType$ = new int[AdType.values().length];
        $SwitchMap$com$cleversolutions$ads$AdType$[banner.ordinal()] = 1;
        $SwitchMap$com$cleversolutions$ads$AdType$[interstitial.ordinal()] = 2;
        $SwitchMap$com$cleversolutions$ads$AdType$[rewarded.ordinal()] = 3;
    }
}
