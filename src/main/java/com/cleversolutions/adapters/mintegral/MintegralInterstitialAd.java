package com.cleversolutions.adapters.mintegral;

import com.cleversolutions.ads.mediation.h;
import com.mbridge.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * Interstitial loaded from a bid token. The handler is kept for showing and readiness checks until
 * k() clears it.
 */
public final class MintegralInterstitialAd extends h implements InterstitialVideoListener {
   private MBBidInterstitialVideoHandler videoHandler;
   private final CommonBidRequestParams requestParams;
   private final String token;

   public MintegralInterstitialAd(CommonBidRequestParams params, String token) {
      super();
      this.requestParams = params;
      this.token = token;
   }

   @Override
   protected void E() {
      MBBidInterstitialVideoHandler handler = new MBBidInterstitialVideoHandler(this.requestParams.getmPlacementId(), this.requestParams.getmUnitId());
      handler.setInterstitialVideoListener(this);
      // Mute is requested only when m().j() is true. Otherwise the SDK default is left unchanged.
      if (this.m().j()) {
         handler.playVideoMute(1);
      }

      // The handler is stored before loadFromBid, so callbacks during the load find it.
      this.videoHandler = handler;
      handler.loadFromBid(this.token);
   }

   @Override
   protected void F() {
      this.G();
   }

   @Override
   protected void I() {
      // This relies on E() having run and k() not yet clearing the handler. Otherwise the field is
      // null.
      MBBidInterstitialVideoHandler handler = this.videoHandler;
      handler.showFromBid();
   }

   @Override
   public void k() {
      super.k();
      MBBidInterstitialVideoHandler handler = this.videoHandler;
      if (handler != null) {
         // The listener is detached so SDK callbacks after k() no longer reach this object.
         handler.setInterstitialVideoListener((InterstitialVideoListener)null);
      }

      this.videoHandler = null;
   }

   @Override
   public boolean v() {
      // Readiness requires both super.v() and a handler whose bid is ready. A cleared handler
      // always gives false.
      if (super.v()) {
         MBBidInterstitialVideoHandler handler = this.videoHandler;
         if (handler != null && handler.isBidReady()) {
            return true;
         }
      }

      return false;
   }

   @Override
   public boolean y() {
      return false;
   }

   @Override
   public boolean u() {
      // After k() clears the handler, u() is false whatever super.u() says.
      return super.u() && this.videoHandler != null;
   }

   @Override
   public void onAdClose(MBridgeIds ids, RewardInfo info) {
      this.A();
   }

   @Override
   public void onAdCloseWithIVReward(MBridgeIds ids, RewardInfo info) {
   }

   @Override
   public void onAdShow(MBridgeIds ids) {
      this.D();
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
      this.d(error);
   }

   @Override
   public void onVideoAdClicked(MBridgeIds ids) {
      this.z();
   }

   @Override
   public void onVideoComplete(MBridgeIds ids) {
   }

   @Override
   public void onVideoLoadFail(MBridgeIds ids, String error) {
      h.a(this, error, 0.0F, 2, null);
   }

   @Override
   public void onVideoLoadSuccess(MBridgeIds ids) {
      this.C();
   }
}
