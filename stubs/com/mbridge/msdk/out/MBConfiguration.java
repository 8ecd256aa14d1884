// Stand-in for the Mintegral (MBridge) SDK, not the real one: the version constant read by reflection.
package com.mbridge.msdk.out;

public class MBConfiguration {
    public static final String SDK_VERSION = "MAL_15.7.21";
}
