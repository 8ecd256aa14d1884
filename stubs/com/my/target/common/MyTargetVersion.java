// Stand-in for the myTarget SDK (not the real library): the version the adapter reads by reflection.
package com.my.target.common;

public final class MyTargetVersion {
    public static final String VERSION = "5.13.3";

    private MyTargetVersion() {
    }
}
