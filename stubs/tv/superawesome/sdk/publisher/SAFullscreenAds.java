// Stand-in for the SuperAwesome (AwesomeAds) SDK, not the real one: the loaded placements and the
// listener of one fullscreen format. Events come on the main looper.
package tv.superawesome.sdk.publisher;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class SAFullscreenAds {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Integer> loaded = ConcurrentHashMap.newKeySet();
    private final boolean video;
    SAInterface listener;
    boolean testMode;

    SAFullscreenAds(boolean video) {
        this.video = video;
    }

    // A placement id below 1 is no placement: the load fails
    void load(final int placementId) {
        handler.post(() -> {
            if (placementId < 1) {
                send(placementId, SAEvent.adFailedToLoad);
            } else {
                loaded.add(placementId);
                send(placementId, SAEvent.adLoaded);
            }
        });
    }

    boolean hasAdAvailable(int placementId) {
        return loaded.contains(placementId);
    }

    void play(final int placementId) {
        handler.post(() -> {
            if (!loaded.remove(placementId)) {
                send(placementId, SAEvent.adFailedToShow);
                return;
            }
            send(placementId, SAEvent.adShown);
            if (video) send(placementId, SAEvent.adEnded);
            send(placementId, SAEvent.adClosed);
        });
    }

    private void send(int placementId, SAEvent event) {
        SAInterface l = listener;
        if (l != null) l.onEvent(placementId, event);
    }
}
