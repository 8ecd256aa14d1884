// Stand-in for the AppLovin SDK: not the real one. A banner view; a click on it reports adClicked.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {
    private AppLovinAdClickListener clickListener;
    private AppLovinAd ad;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
        super(context);
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /**
     * This only keeps the ad for click reports and draws nothing. The real AppLovin view renders
     * the ad it is given.
     */
    public void renderAd(AppLovinAd ad) {
        this.ad = ad;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        ad = null;
        clickListener = null;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        final AppLovinAdClickListener listener = clickListener;
        final AppLovinAd rendered = ad;
        if (listener != null && rendered != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.adClicked(rendered);
                }
            });
        }
        return true;
    }
}
