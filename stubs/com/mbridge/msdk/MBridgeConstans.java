// Stand-in for the Mintegral (MBridge) SDK, not the real one: the debug flag the adapter writes.
package com.mbridge.msdk;

public class MBridgeConstans {
    public static boolean DEBUG = false;
}
