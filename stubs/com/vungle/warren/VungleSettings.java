// Stand-in for the Vungle SDK (not the real one): the init options, kept as given.
package com.vungle.warren;

public final class VungleSettings {
    final boolean androidIdOptOut;
    final long minimumSpaceForAd;
    final long minimumSpaceForInit;
    final boolean bannerRefreshDisabled;

    private VungleSettings(Builder builder) {
        androidIdOptOut = builder.androidIdOptOut;
        minimumSpaceForAd = builder.minimumSpaceForAd;
        minimumSpaceForInit = builder.minimumSpaceForInit;
        bannerRefreshDisabled = builder.bannerRefreshDisabled;
    }

    public static class Builder {
        private boolean androidIdOptOut;
        private long minimumSpaceForAd;
        private long minimumSpaceForInit;
        private boolean bannerRefreshDisabled;

        public Builder setAndroidIdOptOut(boolean optOut) {
            androidIdOptOut = optOut;
            return this;
        }

        public Builder setMinimumSpaceForAd(long bytes) {
            minimumSpaceForAd = bytes;
            return this;
        }

        public Builder setMinimumSpaceForInit(long bytes) {
            minimumSpaceForInit = bytes;
            return this;
        }

        public Builder disableBannerRefresh() {
            bannerRefreshDisabled = true;
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings(this);
        }
    }
}
