// Stand-in for the Kidoz SDK (not the real one): the init listener interface.
package com.kidoz.sdk.api.interfaces;

public interface SDKEventListener {
    void onInitSuccess();

    void onInitError(String error);
}
