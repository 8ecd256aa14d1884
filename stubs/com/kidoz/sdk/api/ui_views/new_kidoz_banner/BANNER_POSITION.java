// Stand-in for the Kidoz SDK (not the real one): the banner positions.
package com.kidoz.sdk.api.ui_views.new_kidoz_banner;

public enum BANNER_POSITION {
    BOTTOM_CENTER
}
