// Stand-in for the Audience Network SDK (com.facebook.ads), not the real one: callbacks of an ad load and of its use.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
