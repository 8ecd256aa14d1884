// Stand-in for the Mintegral (MBridge) SDK, not the real one: hands out the one SDK instance.
package com.mbridge.msdk.out;

import com.mbridge.msdk.system.a_2;

public class MBridgeSDKFactory {
    private static a_2 sdk;

    public static synchronized a_2 getMBridgeSDK() {
        if (sdk == null) sdk = new a_2();
        return sdk;
    }
}
