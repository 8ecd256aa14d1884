// Stand-in for the Mintegral (MBridge) SDK, not the real one: the SDK instance (its obfuscated
// class name as the adapter names it). Init succeeds when it is given an app id and an app key.
package com.mbridge.msdk.system;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private int consentStatus = -1;
    private boolean doNotTrack = false;

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
    }

    public void setDoNotTrackStatus(Context context, boolean status) {
        doNotTrack = status;
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> config, Context context, final SDKInitStatusListener listener) {
        String appId = config.get("appId");
        String appKey = config.get("appKey");
        final String error;
        if (context == null) error = "Context is null";
        else if (appId == null || appId.isEmpty()) error = "appId is empty";
        else if (appKey == null || appKey.isEmpty()) error = "appKey is empty";
        else error = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (error == null) listener.onInitSuccess();
                else listener.onInitFail(error);
            }
        });
    }
}
