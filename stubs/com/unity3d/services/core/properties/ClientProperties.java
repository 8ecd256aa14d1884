// Stand-in for the Unity Ads SDK: the SDK's current activity, not the real one.
package com.unity3d.services.core.properties;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ClientProperties {
    private static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void setActivity(Activity activity) {
        ClientProperties.activity = new WeakReference<>(activity);
    }
}
