// Stand-in for the SuperAwesome (AwesomeAds) SDK, not the real one: it starts without a callback.
package tv.superawesome.sdk.publisher;

import android.content.Context;

public class AwesomeAds {
    private static boolean initialized;
    private static boolean logging;

    public static void init(Context context, boolean loggingEnabled) {
        initialized = true;
        logging = loggingEnabled;
    }
}
