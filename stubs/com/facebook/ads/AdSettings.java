// Stand-in for the Audience Network SDK (com.facebook.ads), not the real one: privacy settings, kept for the process.
package com.facebook.ads;

public class AdSettings {
    static String[] dataProcessingOptions = new String[0];
    static boolean mixedAudience;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
    }

    public static void setMixedAudience(boolean mixedAudience) {
        AdSettings.mixedAudience = mixedAudience;
    }
}
