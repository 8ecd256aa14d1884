// Stand-in for the Yandex Mobile Ads SDK (not the real library): the targeting sent with a load, which the stand-in does not use.
package com.yandex.mobile.ads.common;

import android.location.Location;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder setAge(String age) {
            return this;
        }

        public Builder setGender(String gender) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
