// Stand-in for the Vungle SDK (not the real one): the init options, which this stand-in does not keep.
package com.vungle.warren;

public final class VungleSettings {
    private VungleSettings() {
    }

    public static class Builder {
        public Builder setAndroidIdOptOut(boolean optOut) {
            return this;
        }

        public Builder setMinimumSpaceForAd(long bytes) {
            return this;
        }

        public Builder setMinimumSpaceForInit(long bytes) {
            return this;
        }

        public Builder disableBannerRefresh() {
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings();
        }
    }
}
