// Stand-in for the Audience Network SDK (com.facebook.ads), not the real one: initialization succeeds when it is given
// at least one placement id, and answers on the main looper.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AudienceNetworkAds {
    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static class InitSettingsBuilder {
        private final List<String> placementIds = new ArrayList<>();
        private InitListener listener;

        public InitSettingsBuilder withPlacementIds(List<String> placementIds) {
            this.placementIds.addAll(placementIds);
            return this;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            // Initialization fails here when no placement id was given, while the real SDK does
            // not need placement ids to initialize.
            final boolean success = !placementIds.isEmpty();
            final String message = success
                    ? "Initialized with " + placementIds.size() + " placements"
                    : "No placement ids";
            final InitListener listener = this.listener;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (success) initialized = true;
                if (listener == null) return;
                listener.onInitialized(new InitResult() {
                    @Override
                    public boolean isSuccess() {
                        return success;
                    }

                    @Override
                    public String getMessage() {
                        return message;
                    }
                });
            });
        }
    }
}
