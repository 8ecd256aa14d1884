// Stand-in for the SuperAwesome (AwesomeAds) SDK, not the real one: a played video reports adEnded
// (the reward) before adClosed.
package tv.superawesome.sdk.publisher;

import android.content.Context;

public class SAVideoAd {
    private static final SAFullscreenAds ads = new SAFullscreenAds(true);
    /**
     * These button flags are only stored here, while in AwesomeAds they change the video player's
     * buttons.
     */
    private static boolean smallClickButton;
    private static boolean closeButton;
    private static boolean closeButtonWarning;

    public static void enableTestMode() {
        ads.testMode = true;
    }

    public static void setListener(SAInterface listener) {
        ads.listener = listener;
    }

    public static void enableSmallClickButton() {
        smallClickButton = true;
    }

    public static void enableCloseButton() {
        closeButton = true;
    }

    public static void setCloseButtonWarning(boolean value) {
        closeButtonWarning = value;
    }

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
