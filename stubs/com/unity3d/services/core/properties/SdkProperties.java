// Stand-in for the Unity Ads SDK: its version, not the real one.
package com.unity3d.services.core.properties;

public class SdkProperties {
    public static String getVersionName() {
        return "3.7.5";
    }
}
