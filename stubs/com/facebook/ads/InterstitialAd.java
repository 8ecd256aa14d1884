// Stand-in for the Audience Network SDK (com.facebook.ads), not the real one: a load with an empty placement id fails,
// any other load succeeds; a show reports displayed, the impression, then dismissed, and the ad is then used up.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final AdState<InterstitialAdListener> state;

    public InterstitialAd(Context context, String placementId) {
        state = new AdState<>(this, placementId);
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        state.load(config.listener);
    }

    public boolean isAdLoaded() {
        return state.loaded;
    }

    public boolean isAdInvalidated() {
        return state.invalidated;
    }

    public boolean show() {
        return state.post(listener -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        }, true);
    }

    public void destroy() {
        state.destroy();
    }

    public class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfigBuilder withBid(String bid) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
