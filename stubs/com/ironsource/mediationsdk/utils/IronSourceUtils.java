// Stand-in for the IronSource SDK: its version, not the real one.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {
    public static String getSDKVersion() {
        return "7.1.10";
    }
}
