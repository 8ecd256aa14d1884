// Stand-in for the Mintegral (MBridge) SDK, not the real one.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitFail(String errorMsg);

    void onInitSuccess();
}
