// Stand-in for the InMobi SDK, not the real one: what a loaded ad tells of its bid. The stand-in
// prices a placement from its id: 0.5 plus a tenth of its last two digits (id ...25 gives 3.0).
package com.inmobi.ads;

import org.json.JSONException;
import org.json.JSONObject;

public class AdMetaInfo {
    private final String creativeId;
    private final JSONObject bidInfo;

    public AdMetaInfo(String creativeId, JSONObject bidInfo) {
        this.creativeId = creativeId;
        this.bidInfo = bidInfo;
    }

    static AdMetaInfo forPlacement(long placementId) {
        JSONObject info = new JSONObject();
        try {
            info.put("buyerPrice", 0.5 + (placementId % 100) / 10.0);
            info.put("adSourceName", "InMobi");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new AdMetaInfo("creative_" + placementId, info);
    }

    public JSONObject getBidInfo() {
        return bidInfo;
    }

    public double getBid() {
        return bidInfo.optDouble("buyerPrice", 0.0);
    }
}
