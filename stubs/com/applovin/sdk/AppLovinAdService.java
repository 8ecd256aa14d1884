// Stand-in for the AppLovin SDK: not the real one. Loads a classic ad and answers on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        deliver(new Ad(), listener);
    }

    /** An empty zone id fails with the SDK's invalid zone code (-7). */
    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        deliver(zoneId == null || zoneId.isEmpty() ? null : new Ad(), listener);
    }

    private static void deliver(final Ad ad, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) listener.failedToReceiveAd(-7);
                else listener.adReceived(ad);
            }
        });
    }

    private static final class Ad implements AppLovinAd {
    }
}
