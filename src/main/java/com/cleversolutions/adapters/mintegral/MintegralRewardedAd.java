package com.cleversolutions.adapters.mintegral;

import com.cleversolutions.ads.mediation.h;
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

/**
 * Rewarded video loaded from a bid token. Its lifecycle matches the interstitial, plus a reward
 * check on close.
 */
public final class MintegralRewardedAd extends h implements RewardVideoListener {
   private MBBidRewardVideoHandler rewardVideoHandler;
   private final CommonBidRequestParams requestParams;
   private final String token;

   public MintegralRewardedAd(CommonBidRequestParams params, String token) {
      super();
      this.requestParams = params;
      this.token = token;
   }

   @Override
   protected void E() {
      MBBidRewardVideoHandler handler = new MBBidRewardVideoHandler(this.requestParams.getmPlacementId(), this.requestParams.getmUnitId());
      handler.setRewardVideoListener(this);
      // Mute is requested only when m().j() is true. Otherwise the SDK default is left unchanged.
      if (this.m().j()) {
         handler.playVideoMute(1);
      }

      // The handler is stored before loadFromBid, so callbacks during the load find it.
      this.rewardVideoHandler = handler;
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
      MBBidRewardVideoHandler handler = this.rewardVideoHandler;
      handler.showFromBid("");
   }

   @Override
   public void k() {
      super.k();
      MBBidRewardVideoHandler handler = this.rewardVideoHandler;
      if (handler != null) {
         // The listener is detached so SDK callbacks after k() no longer reach this object.
         handler.setRewardVideoListener((RewardVideoListener)null);
      }

      this.rewardVideoHandler = null;
   }

   @Override
   public boolean v() {
      // Readiness requires both super.v() and a handler whose bid is ready. A cleared handler
      // always gives false.
      if (super.v()) {
         MBBidRewardVideoHandler handler = this.rewardVideoHandler;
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
      return super.u() && this.rewardVideoHandler != null;
   }

   @Override
   public void onAdClose(MBridgeIds ids, RewardInfo info) {
      // Reward only when the video was watched to the end
      if (info.isCompleteView()) {
         // B() runs before A(), so the reward step precedes the close step. An incomplete view
         // skips B() but still runs A().
         this.B();
      }

      this.A();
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
   public void onShowFail(MBridgeIds ids, String message) {
      // A null SDK message becomes "Internal", so d() never receives null from here.
      String reason = "Internal";
      if (message != null) {
         reason = message;
      }

      this.d(reason);
   }

   @Override
   public void onVideoAdClicked(MBridgeIds ids) {
      this.z();
   }

   @Override
   public void onVideoComplete(MBridgeIds ids) {
   }

   @Override
   public void onVideoLoadFail(MBridgeIds ids, String message) {
      // The load error is forwarded as given, without the null substitute used for show failures.
      h.a(this, message, 0.0F, 2, null);
   }

   @Override
   public void onVideoLoadSuccess(MBridgeIds ids) {
      this.C();
   }
}
