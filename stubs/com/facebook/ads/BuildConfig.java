// Stand-in for the Audience Network SDK (com.facebook.ads), not the real one: the version the adapter reads by reflection.
package com.facebook.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "6.12.0";
}
