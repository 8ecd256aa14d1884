// Stand-in for the FairBid SDK, not the real one: its logging switches.
package com.fyber.fairbid.internal;

public class Logger {
    private static boolean debug;
    private static boolean automation;

    public static void setDebugLogging(boolean enabled) {
        debug = enabled;
    }

    public static void enableAutomationLogging() {
        automation = true;
    }

    public static void disableAutomationLogging() {
        automation = false;
    }
}
