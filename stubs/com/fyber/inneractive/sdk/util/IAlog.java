// Stand-in for the FairBid SDK (Inneractive marketplace internals), not the real one: its log.
package com.fyber.inneractive.sdk.util;

import android.util.Log;

public class IAlog {
    public static void b(String message) {
        Log.d("IAlog", message);
    }
}
