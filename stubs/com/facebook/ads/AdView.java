// Stand-in for the Audience Network SDK (com.facebook.ads), not the real one: a banner view. A load with an empty
// placement id fails, any other load succeeds; a click on the loaded view reports onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final AdState<AdListener> state;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        state = new AdState<>(this, placementId);
        setMinimumHeight(Math.round(adSize.height * context.getResources().getDisplayMetrics().density));
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        state.load(config.listener);
    }

    public boolean isAdInvalidated() {
        return state.invalidated;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        state.post(listener -> listener.onAdClicked(this), false);
        return handled;
    }

    public void destroy() {
        state.destroy();
    }

    public class AdViewLoadConfigBuilder {
        private AdListener listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfigBuilder withBid(String bid) {
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }

    public static class AdViewLoadConfig {
        final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }
}
