/*
 * Connects the Kidoz SDK to the mediation framework. prepareSettings fills the app id and token,
 * getVerifyError checks them, and initMain either reports a failure through onInitialized or
 * starts the SDK. Start-up results arrive later as EventBus messages, which onHandleEvent routes
 * to onInitSuccess or onInitError. Banner requests get a KidozBannerAdapter only for sizes of at
 * least 320x50, while interstitial and rewarded requests share KidozInterstitialAdapter with a
 * different ad type. prepareSettings has to run before initMain, because verification reads the
 * token it sets and an empty token fails.
 */
package com.cleversolutions.adapters.kidoz;

import android.app.Activity;

import androidx.annotation.Keep;

import kotlin.NotImplementedError;

import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.mediation.BannerMediationAd;
import com.cleversolutions.ads.mediation.BaseMediationAd;
import com.cleversolutions.ads.mediation.MediationNetwork;
import com.cleversolutions.ads.mediation.MediationSettings;
import com.kidoz.sdk.api.KidozInterstitial;
import com.kidoz.sdk.api.KidozSDK;
import com.kidoz.sdk.api.general.EventMessage;
import com.kidoz.sdk.api.general.utils.ConstantDef;
import com.kidoz.sdk.api.general.utils.SDKLogger;
import com.kidoz.sdk.api.general.utils.Utils;
import com.kidoz.sdk.api.interfaces.SDKEventListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public final class KidozAdapter extends MediationNetwork implements SDKEventListener {
    /**
     * Stays empty until prepareSettings fills it; an empty token or one over 48 characters makes
     * getVerifyError fail, so initMain reports an error instead of starting the SDK.
     */
    private String appToken = "";

    public KidozAdapter() {
        super("Kidoz");
    }

    @Override
    public String getAdapterVersion() {
        return "8.9.2.4";
    }

    @Override
    public String getRequiredVersion() {
        return "";
    }

    @Override
    public String getVerifyError() {
        // The checks run in order and the first failure wins. An id of "" gives "App Id is empty";
        // an id of "12" with a 49-character token gives the size message; an id of "abc" with a
        // valid token gives "App Id must be an integer". An empty result means the settings are
        // valid.
        String error;
        if(getAppID().length() == 0) {
            error = "App Id is empty";
        } else if(this.appToken.length() == 0 || this.appToken.length() > 48) {
            error = "App Token must have 1-48 size";
        } else {
            try {
                // Parsed only to validate; a number beyond the long range also throws
                // NumberFormatException and is reported as not an integer.
                Long.parseLong(getAppID());
                error = "";
            } catch (NumberFormatException e) {
                error = "App Id must be an integer";
            }
        }

        return error;
    }

    @Override
    public String getVersionAndVerify() {
        return KidozSDK.getSDKVersion();
    }

    @Override
    public BannerMediationAd initBanner(MediationSettings info, AdSize size) {
        // Both dimensions must reach the minimum: 320x50 and 728x90 pass, while 300x250 fails on
        // width.
        if(size.getHeight() >= 50 && size.getWidth() >= 320) {
            return new KidozBannerAdapter();
        } else {
            // Smaller banner sizes are not supported
            throw new NotImplementedError();
        }
    }

    @Override
    public BaseMediationAd initInterstitial(MediationSettings info) {
        return new KidozInterstitialAdapter(KidozInterstitial.AD_TYPE.INTERSTITIAL);
    }

    @Override
    public void initMain() throws JSONException {
        // A non-empty error ends initialization here as a failure, before the SDK or EventBus is
        // touched.
        String error = this.getVerifyError();
        if(error.length() > 0) {
            onInitialized(false, error);
        } else {
            Activity activity = this.getContextService().getActivity();

            // Applies the current debug flag before the SDK starts, so logging matches from the
            // first SDK call.
            this.onDebugModeChanged(this.getSettings().getDebugMode());

            // SDK init results arrive as events, see onHandleEvent
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

            // When the SDK is already initialised no init event will follow, so success is
            // reported directly.
            if(KidozSDK.isInitialised()) {
                onInitSuccess();
            } else {
                Utils.preInitiate(activity);
                KidozSDK.initialize(activity.getApplicationContext(), this.getAppID(), this.appToken);
            }
        }
    }

    @Override
    public BaseMediationAd initRewarded(MediationSettings info) {
        return new KidozInterstitialAdapter(KidozInterstitial.AD_TYPE.REWARDED_VIDEO);
    }

    @Override
    public void onDebugModeChanged(boolean enabled) {
        // Pushes the one flag into each of the SDK's debug and logging switches so they stay in
        // step.
        ConstantDef.setDGM(enabled);
        SDKLogger.a = enabled;
        KidozSDK.setLoggingEnabled(enabled);
    }


    /**
     * EventBus calls this only after initMain registers the instance, and the isRegistered guard
     * keeps repeated initMain calls from registering it twice.
     */
    @Subscribe
    @Keep
    public final void onHandleEvent(EventMessage event) {
        // A null message type skips the switch and reaches the log line, which prints "null" for
        // the type.
        if(event.getMessageType() != null) {
            switch(event.getMessageType()) {
                case INIT_SDK:
                    this.onInitSuccess();
                    return;
                case INIT_SDK_FAIL_VALIDATION_EXCEPTION:
                    this.onInitError("Validation exception");
                    return;
                case INIT_SDK_FAIL_NO_SERVER_RESULT:
                    this.onInitError("No server result");
                    return;
            }
        }

        // Only unmatched messages reach this line; the three init results return early and are not
        // logged.
        this.log(String.valueOf(event.getMessageType()) + ':' + event.getAdditionalParam());
    }


    @Override
    public void onInitError(String error) {
        this.onInitialized(false, error);
    }


    @Override
    public void onInitSuccess() {
        this.onInitialized(true, "");
    }


    @Override
    public void prepareSettings(MediationSettings info) {
        // Settings are reloaded only while either value is empty; once both are set, later calls
        // keep them.
        if(this.getAppID().length() == 0 || this.appToken.length() == 0) {
            String token;
            if(info.isDemo()) {
                // Demo credentials
                this.setAppID("5");
                token = "YOUR_KIDOZ_TOKEN";
            } else {
                // Missing keys default to empty strings, which getVerifyError then rejects.
                JSONObject settings = info.readSettings();
                this.setAppID(settings.optString("AppID", ""));
                token = settings.optString("Token", "");
            }

            this.appToken = token;
        }

    }
}
