package com.cleversolutions.ads.unity;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.AdNetwork;
import com.cleversolutions.ads.AdStatusHandler;

final class AdCallbackWrapper implements AdCallback {

    public final CASCallback unityCallback;

    AdCallbackWrapper(CASCallback callback) {
        unityCallback = callback;
    }

    @Override
    public void onShown(AdStatusHandler ad) {
        String networkName = ad.getNetwork();
        // If networkName matches no entry in AdNetwork.list(), the loop runs to the end and networkIndex
        // equals the list size, one past the last valid index.
        int networkIndex = 0;
        for (String network : AdNetwork.list()) {
            if (network.equals(networkName)) {
                break;
            }
            networkIndex++;
        }
        unityCallback.onOpening(networkIndex, ad.getPrice(), ad.getPriceAccuracy());
    }

    @Override
    public void onShowFailed(String message) {
        unityCallback.onShowFailed(message);
    }

    @Override
    public void onClicked() {
        unityCallback.onClicked();
    }

    @Override
    public void onComplete() {
        unityCallback.onComplete();
    }

    @Override
    public void onClosed() {
        unityCallback.onClosed();
    }
}
