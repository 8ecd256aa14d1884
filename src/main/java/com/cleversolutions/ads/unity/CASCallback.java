package com.cleversolutions.ads.unity;

/** Callbacks the Unity plug-in implements for one ad show. */
public interface CASCallback {
    void onOpening(int networkIndex, double cpm, int priceAccuracy);

    void onShowFailed(String message);

    void onClicked();

    void onComplete();

    void onClosed();
}
