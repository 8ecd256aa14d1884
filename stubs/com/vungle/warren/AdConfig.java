// Stand-in for the Vungle SDK (not the real one): the options of a load or a play.
package com.vungle.warren;

public class AdConfig {
    private boolean muted;
    private AdSize adSize;

    public enum AdSize {
        BANNER, BANNER_SHORT, BANNER_LEADERBOARD, VUNGLE_MREC
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
