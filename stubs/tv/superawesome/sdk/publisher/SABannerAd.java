// Stand-in for the SuperAwesome (AwesomeAds) SDK, not the real one: a banner view. Events come on
// the main looper; a click on the view reports adClicked.
package tv.superawesome.sdk.publisher;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class SABannerAd extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SAInterface listener;
    private boolean testMode;
    private int loadedId;

    public SABannerAd(Context context) {
        super(context);
        setOnClickListener(v -> send(loadedId, SAEvent.adClicked));
    }

    public void setListener(SAInterface value) {
        listener = value;
    }

    public void setTestMode(boolean value) {
        testMode = value;
    }

    public void setColorTransparent() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    // A placement id below 1 is no placement: the load fails
    public void load(final int placementId) {
        handler.post(() -> {
            if (placementId < 1) {
                send(placementId, SAEvent.adFailedToLoad);
            } else {
                loadedId = placementId;
                send(placementId, SAEvent.adLoaded);
            }
        });
    }

    public boolean hasAdAvailable() {
        return loadedId > 0;
    }

    public void play(Context context) {
        handler.post(() -> send(loadedId, loadedId > 0 ? SAEvent.adShown : SAEvent.adFailedToShow));
    }

    public void close() {
        loadedId = 0;
        listener = null;
    }

    private void send(int placementId, SAEvent event) {
        SAInterface l = listener;
        if (l != null) l.onEvent(placementId, event);
    }
}
