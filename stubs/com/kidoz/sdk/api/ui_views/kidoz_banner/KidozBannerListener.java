// Stand-in for the Kidoz SDK (not the real one): the banner listener interface.
package com.kidoz.sdk.api.ui_views.kidoz_banner;

public interface KidozBannerListener {
    void onBannerViewAdded();

    void onBannerReady();

    void onBannerError(String errorMsg);

    void onBannerClose();

    void onBannerNoOffers();
}
