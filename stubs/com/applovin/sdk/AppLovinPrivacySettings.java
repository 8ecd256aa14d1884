// Stand-in for the AppLovin SDK: not the real one. Keeps the privacy flags it is given.
package com.applovin.sdk;

import android.content.Context;

/**
 * The flags live only in static fields and the context is ignored, whereas AppLovin saves them in
 * the app's preferences.
 */
public class AppLovinPrivacySettings {
    private static boolean userConsent;
    private static boolean doNotSell;
    private static boolean ageRestrictedUser;

    public static void setHasUserConsent(boolean value, Context context) {
        userConsent = value;
    }

    public static boolean hasUserConsent(Context context) {
        return userConsent;
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }

    public static boolean isDoNotSell(Context context) {
        return doNotSell;
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        ageRestrictedUser = value;
    }

    public static boolean isAgeRestrictedUser(Context context) {
        return ageRestrictedUser;
    }
}
