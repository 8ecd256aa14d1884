// Stand-in for the Kidoz SDK (not the real one): remembers the activity given before init.
package com.kidoz.sdk.api.general.utils;

import android.app.Activity;

public class Utils {
    static volatile Activity preInitiated;

    public static void preInitiate(Activity activity) {
        preInitiated = activity;
    }
}
