// Stand-in for the myTarget SDK (not the real library): initialization state and a bidder token
// computed from the app's package name.
package com.my.target.common;

import android.content.Context;

public final class MyTargetManager {
    private static boolean debugMode;
    private static String initializedPackage;

    public MyTargetManager() {
    }

    public static void setDebugMode(boolean enabled) {
        debugMode = enabled;
    }

    public static void initSdk(Context context) {
        initializedPackage = context.getPackageName();
    }

    /** Empty until initSdk has run; then a token built from the package name. */
    public static String getBidderToken(Context context) {
        if (initializedPackage == null) return "";
        return "mt-" + Integer.toHexString(context.getPackageName().hashCode());
    }
}
