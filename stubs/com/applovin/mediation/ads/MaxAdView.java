// Stand-in for the AppLovin MAX SDK: not the real one. A banner view: loads (an empty unit id
// fails), and a click on it reports onAdClicked.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final MaxStandIn<MaxAdViewAdListener> unit;

    public MaxAdView(String adUnitId, MaxAdFormat format, AppLovinSdk sdk, Context context) {
        super(context);
        unit = new MaxStandIn<>(adUnitId);
    }

    public void setListener(MaxAdViewAdListener listener) {
        unit.listener = listener;
    }

    public void loadAd() {
        unit.loadAd();
    }

    /** This stand-in never refreshes by itself. */
    public void stopAutoRefresh() {
    }

    @Override
    public boolean performClick() {
        super.performClick();
        final MaxAdViewAdListener target = unit.listener;
        final MaxAd shown = unit.ad;
        if (target != null && shown != null) {
            MaxStandIn.post(new Runnable() {
                @Override
                public void run() {
                    target.onAdClicked(shown);
                }
            });
        }
        return true;
    }
}
