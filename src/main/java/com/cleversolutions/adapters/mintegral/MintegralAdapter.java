/*
 * Connects the Mintegral SDK to the mediation framework. prepareSettings fills the app id and key,
 * either demo placeholders or values from the settings JSON, but only when one of them is empty.
 * initMain rejects an empty id or key, applies debug mode and privacy flags, then starts the SDK
 * with this object as the init listener, whose callbacks are relayed to onInitialized. initBidding
 * maps a format to a placement and unit pair and returns a MintegralBidding or null.
 */
package com.cleversolutions.adapters.mintegral;

import android.app.Application;

import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.bidding.BiddingNetwork;
import com.cleversolutions.ads.mediation.MediationNetwork;
import com.cleversolutions.ads.mediation.MediationSettings;
import com.mbridge.msdk.MBridgeConstans;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import org.json.JSONObject;

public final class MintegralAdapter extends MediationNetwork implements SDKInitStatusListener {
   /**
    * Starts as "" so the length checks in getVerifyError and initMain work before prepareSettings
    * has run.
    */
   private String appKey;

   public MintegralAdapter() {
      super("Mintegral");
      this.appKey = "";
   }

   @Override
   public String getAdapterVersion() {
      return "15.7.21.0";
   }

   @Override
   public String getRequiredVersion() {
      return "MAL_15.7.21";
   }

   @Override
   public String getVerifyError() {
      // The id is checked before the key, so with both empty only "App Id is empty" is returned;
      // an empty result means both are set.
      if (this.getAppID().length() == 0) {
         return "App Id is empty";
      } else {
         return this.appKey.length() == 0 ? "AppKey is empty" : "";
      }
   }

   @Override
   public String getVersionAndVerify() {
      return this.getConstValue("com.mbridge.msdk.out.MBConfiguration", "SDK_VERSION");
   }

   @Override
   public BiddingNetwork initBidding(int format, MediationSettings info, AdSize size) {
      String placementId;
      int unitId;
      if (info.isDemo()) {
         // Demo mode maps formats 1, 2 and 4 to fixed ids; every other format gets null.
         if (format != 1) {
            if (format != 2) {
               if (format != 4) {
                  return null;
               }

               placementId = "138786";
               unitId = 146874;
            } else {
               placementId = "138781";
               unitId = 146869;
            }
         } else {
            placementId = "138791";
            unitId = 146879;
         }
      } else {
         // Absent keys give "" from optString and 0 from optInt; format 3 and unknown formats
         // return null.
         JSONObject settings = info.readSettings();
         switch(format) {
            case 1:
               placementId = settings.optString("banner_placement");
               unitId = settings.optInt("banner_unit");
               break;
            case 2:
               placementId = settings.optString("inter_placement");
               unitId = settings.optInt("inter_unit");
               break;
            case 3:
            default:
               return null;
            case 4:
               placementId = settings.optString("reward_placement");
               unitId = settings.optInt("reward_unit");
         }
      }

      // A unit id of 0, for example when "inter_unit" is missing, yields null; the placement id is
      // not checked.
      return unitId == 0 ? null : new MintegralBidding(format, info, placementId, unitId, size);
   }

   @Override
   public void initMain() {
      // Fails through onInitialized and returns before touching the SDK.
      if (this.getAppID().length() == 0) {
         this.onInitialized(false, "App Id is empty");
         return;
      }
      if (this.appKey.length() == 0) {
         this.onInitialized(false, "AppKey is empty");
         return;
      }

      Application app = this.getContextService().getApplication();
      this.onDebugModeChanged(this.getSettings().getDebugMode());
      com.mbridge.msdk.system.a_2 mbridgeSDK = MBridgeSDKFactory.getMBridgeSDK();

      // Manifest metadata takes precedence over the mediation consent settings
      try {
         String gdpr = this.getMetaData("MB_gdpr");
         if (gdpr == null) {
            // Consent 1 maps to SDK status 1 and 2 to 0; any other value leaves the SDK default.
            int consent = this.getSettings().getUserConsent();
            if (consent == 1) {
               mbridgeSDK.setConsentStatus(app, 1);
            } else if (consent == 2) {
               mbridgeSDK.setConsentStatus(app, 0);
            }
         } else {
            // Any metadata value other than "1" gives status 0, so "true" counts as no consent.
            mbridgeSDK.setConsentStatus(app, "1".equals(gdpr) ? 1 : 0);
         }
      } catch (Throwable t) {
         // A failure here is only logged, and initialization continues.
         this.warning("User consent error: " + t);
      }

      try {
         String ccpaMeta = this.getMetaData("MB_ccpa");
         if (ccpaMeta == null) {
            int ccpa = this.getSettings().getCcpaStatus();
            // Status 1 turns do-not-track on and 2 turns it off; other values leave it unchanged.
            switch (ccpa) {
               case 1:
                  mbridgeSDK.setDoNotTrackStatus(app, true);
                  break;
               case 2:
                  mbridgeSDK.setDoNotTrackStatus(app, false);
                  break;
            }
         } else {
            // Here any value other than "0" turns do-not-track on, the reverse default of the GDPR
            // branch.
            mbridgeSDK.setDoNotTrackStatus(app, !"0".equals(ccpaMeta));
         }
      } catch (Throwable t) {
         this.warning("CCPA error: " + t);
      }

      // The result arrives later through onInitSuccess or onInitFail.
      mbridgeSDK.init(mbridgeSDK.getMBConfigurationMap(this.getAppID(), this.appKey), app, this);
   }

   @Override
   public void onDebugModeChanged(boolean isDebug) {
      MBridgeConstans.DEBUG = isDebug;
   }

   @Override
   public void onInitFail(String errorMsg) {
      // A null message becomes "Null", so onInitialized always receives text.
      this.onInitialized(false, errorMsg != null ? errorMsg : "Null");
   }

   @Override
   public void onInitSuccess() {
      this.onInitialized(true, "");
   }

   @Override
   public void prepareSettings(MediationSettings info) {
      // If either value is missing both are reloaded, overwriting one that was already set.
      if (this.getAppID().length() == 0 || this.appKey.length() == 0) {
         if (info.isDemo()) {
            this.setAppID("YOUR_MINTEGRAL_APP_ID");
            this.appKey = "YOUR_MINTEGRAL_APP_KEY";
         } else {
            JSONObject settings = info.readSettings();
            this.setAppID(settings.optString("appId"));
            this.appKey = settings.optString("apiKey");
         }
      }

   }
}
