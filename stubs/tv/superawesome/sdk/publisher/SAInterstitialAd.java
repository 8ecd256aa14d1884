// Stand-in for the SuperAwesome (AwesomeAds) SDK, not the real one.
package tv.superawesome.sdk.publisher;

import android.content.Context;

public class SAInterstitialAd {
    private static final SAFullscreenAds ads = new SAFullscreenAds(false);

    public static void enableTestMode() {
        ads.testMode = true;
    }

    public static void setListener(SAInterface listener) {
        ads.listener = listener;
    }

    /**
     * Any id above 0 loads here; AwesomeAds requests the ad online.
     */
    public static void load(int placementId, Context context) {
        ads.load(placementId);
    }

    public static void play(int placementId, Context context) {
        ads.play(placementId);
    }

    public static boolean hasAdAvailable(int placementId) {
        return ads.hasAdAvailable(placementId);
    }
}
