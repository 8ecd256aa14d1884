// Stand-in for the Kidoz SDK (not the real one): the logging flag (its field name is the SDK's).
package com.kidoz.sdk.api.general.utils;

public class SDKLogger {
    public static boolean a;
}
