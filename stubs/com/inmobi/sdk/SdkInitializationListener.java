// Stand-in for the InMobi SDK, not the real one.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** A null error means the SDK is initialized. */
    void onInitializationComplete(Error error);
}
