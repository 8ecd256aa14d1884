// Stand-in for the Unity Ads SDK: metadata that is checked and, once committed, kept for the process
// as the SDK would read it; not the real one.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MetaData {
    /** The values committed so far, by key. */
    public static final Map<String, Object> committed = new ConcurrentHashMap<>();
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        if (key == null || key.isEmpty()) return false;
        values.put(key, value);
        return true;
    }

    public void commit() {
        committed.putAll(values);
    }
}
