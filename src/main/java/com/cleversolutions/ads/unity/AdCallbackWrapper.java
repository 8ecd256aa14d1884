package com.cleversolutions.ads.unity;

import com.cleversolutions.ads.AdCallback;
import com.cleversolutions.ads.b_2;
import com.cleversolutions.ads.e_2;

final class AdCallbackWrapper implements AdCallback {

    public final CASCallback unityCallback;

    AdCallbackWrapper(CASCallback callback) {
        unityCallback = callback;
    }

    @Override
    public void onShown(e_2 ad) {
        String networkTx = ad.b();
        // If networkTx matches no entry in b_2.b(), the loop runs to the end and networkIndex
        // equals the list size, one past the last valid index.
        int networkIndex = 0;
        for (String network : b_2.b()) {
            if (network.equals(networkTx)) {
                break;
            }
            networkIndex++;
        }
        unityCallback.onOpening(networkIndex, ad.c(), ad.getPriceAccuracy());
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
