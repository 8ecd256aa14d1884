// Stand-in for the Vungle SDK (not the real one): the version the adapter reads by reflection.
package com.vungle.warren;

public final class BuildConfig {
    public static final String VERSION_NAME = "6.10.2";
}
