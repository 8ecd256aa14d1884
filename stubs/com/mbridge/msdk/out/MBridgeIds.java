// Stand-in for the Mintegral (MBridge) SDK, not the real one: the ids an ad callback carries.
package com.mbridge.msdk.out;

public class MBridgeIds {
    public MBridgeIds(String placementId, String unitId) {
    }
}
