package com.cleversolutions.adapters.mintegral;

import com.cleversolutions.ads.mediation.BaseMediationAd;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Interstitial loaded from a bid token. The handler is kept for showing and readiness checks until
 * dispose() clears it.
 */
public final class MintegralInterstitialAd extends BaseMediationAd implements InterstitialVideoListener {
   private MBBidInterstitialVideoHandler videoHandler;
   private final CommonBidRequestParams requestParams;
   private final String token;

   public MintegralInterstitialAd(CommonBidRequestParams params, String token) {
      super();
      this.requestParams = params;
      this.token = token;
   }

   @Override
   protected void onShowStarted() {
      MBBidInterstitialVideoHandler handler = new MBBidInterstitialVideoHandler(this.requestParams.getmPlacementId(), this.requestParams.getmUnitId());
      handler.setInterstitialVideoListener(this);
      // Mute is requested only when ad sounds are muted. Otherwise the SDK default is left unchanged.
      if (this.getAdSettings().getMutedAdSounds()) {
         handler.playVideoMute(1);
      }

      // The handler is stored before loadFromBid, so callbacks during the load find it.
      this.videoHandler = handler;
      handler.loadFromBid(this.token);
   }

   @Override
   protected void startLoad() {
      this.postOnShown();
   }

   @Override
   protected void onDestroyed() {
      // This relies on onShowStarted() having run and dispose() not yet clearing the handler. Otherwise the field is
      // null.
      this.videoHandler.showFromBid();
   }

   @Override
   public void dispose() {
      super.dispose();
      MBBidInterstitialVideoHandler handler = this.videoHandler;
      if (handler != null) {
         // The listener is detached so SDK callbacks after dispose() no longer reach this object.
         handler.setInterstitialVideoListener(null);
      }

      this.videoHandler = null;
   }

   @Override
   public boolean isAvailable() {
      // Readiness requires both super.isAvailable() and a handler whose bid is ready. A cleared handler
      // always gives false.
      if (super.isAvailable()) {
         MBBidInterstitialVideoHandler handler = this.videoHandler;
         if (handler != null && handler.isBidReady()) {
            return true;
         }
      }

      return false;
   }

   @Override
   public boolean isEnabled() {
      return false;
   }

   @Override
   public boolean isReady2() {
      // After dispose() clears the handler, isReady2() is false whatever super.isReady2() says.
      return super.isReady2() && this.videoHandler != null;
   }

   @Override
   public void onAdClose(MBridgeIds ids, RewardInfo info) {
      this.scheduleDelayedDispose();
   }

   @Override
   public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo info) {
   }

   @Override
   public void onAdShow(MBridgeIds ids) {
      this.postContentDismissed();
   }

   @Override
   public void onEndcardShow(MBridgeIds ids) {
   }

   @Override
   public void onLoadSuccess(MBridgeIds ids) {
   }

   @Override
   public void onShowFail(MBridgeIds ids, String error) {
      // The SDK message is passed as given, with no substitute for null.
      this.onShowFailed(error);
   }

   @Override
   public void onVideoAdClicked(MBridgeIds ids) {
      this.postContentOpened();
   }

   @Override
   public void onVideoComplete(MBridgeIds ids) {
   }

   @Override
   public void onVideoLoadFail(MBridgeIds ids, String error) {
      this.postLoadFailed(error, -1.0F);
   }

   @Override
   public void onVideoLoadSuccess(MBridgeIds ids) {
      this.postLoaded();
   }
}
