// Stand-in for the Unity Ads SDK: metadata that is checked but not kept, not the real one.
package com.unity3d.ads.metadata;

import android.content.Context;

public class MetaData {
    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        return key != null && !key.isEmpty();
    }

    public void commit() {
    }
}
