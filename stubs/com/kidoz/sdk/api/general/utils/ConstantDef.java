// Stand-in for the Kidoz SDK (not the real one): the debug mode flag.
package com.kidoz.sdk.api.general.utils;

public class ConstantDef {
    static volatile boolean debugMode;

    public static void setDGM(boolean enabled) {
        debugMode = enabled;
    }
}
