// Stand-in for the Audience Network SDK (com.facebook.ads), not the real one: the bidder token is made once per process
// from the app's package name and a random id.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public class BidderTokenProvider {
    private static String token;

    public static synchronized String getBidderToken(Context context) {
        if (token == null) token = context.getPackageName() + ":" + UUID.randomUUID();
        return token;
    }
}
