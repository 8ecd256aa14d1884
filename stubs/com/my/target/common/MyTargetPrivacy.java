// Stand-in for the myTarget SDK (not the real library): keeps the privacy flags it is given.
package com.my.target.common;

public final class MyTargetPrivacy {
    private static Boolean ccpaUserConsent;
    private static Boolean userConsent;
    private static Boolean userAgeRestricted;

    private MyTargetPrivacy() {
    }

    public static void setCcpaUserConsent(boolean consent) {
        ccpaUserConsent = consent;
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    public static void setUserAgeRestricted(boolean restricted) {
        userAgeRestricted = restricted;
    }
}
