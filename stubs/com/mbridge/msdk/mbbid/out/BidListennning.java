// Stand-in for the Mintegral (MBridge) SDK, not the real one (the name is spelled as the SDK spells it).
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String error);

    void onSuccessed(BidResponsed response);
}
