// Stand-in for the Vungle SDK (not the real one): the options of a load or a play.
package com.vungle.warren;

public class AdConfig {
    public enum AdSize {
        BANNER, BANNER_SHORT, BANNER_LEADERBOARD, VUNGLE_MREC
    }

    public void setMuted(boolean muted) {
    }

    public void setAdSize(AdSize adSize) {
    }
}
