package com.cleversolutions.adapters.mintegral;

import com.cleversolutions.ads.mediation.BaseMediationAd;
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;

/**
 * Rewarded video loaded from a bid token. Its lifecycle matches the interstitial, plus a reward
 * check on close.
 */
public final class MintegralRewardedAd extends BaseMediationAd implements RewardVideoListener {
   private MBBidRewardVideoHandler rewardVideoHandler;
   private final CommonBidRequestParams requestParams;
   private final String token;

   public MintegralRewardedAd(CommonBidRequestParams params, String token) {
      super();
      this.requestParams = params;
      this.token = token;
   }

   @Override
   protected void onShowStarted() {
      MBBidRewardVideoHandler handler = new MBBidRewardVideoHandler(this.requestParams.getmPlacementId(), this.requestParams.getmUnitId());
      handler.setRewardVideoListener(this);
      // Mute is requested only when ad sounds are muted. Otherwise the SDK default is left unchanged.
      if (this.getAdSettings().getMutedAdSounds()) {
         handler.playVideoMute(1);
      }

      // The handler is stored before loadFromBid, so callbacks during the load find it.
      this.rewardVideoHandler = handler;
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
      this.rewardVideoHandler.showFromBid("");
   }

   @Override
   public void dispose() {
      super.dispose();
      MBBidRewardVideoHandler handler = this.rewardVideoHandler;
      if (handler != null) {
         // The listener is detached so SDK callbacks after dispose() no longer reach this object.
         handler.setRewardVideoListener(null);
      }

      this.rewardVideoHandler = null;
   }

   @Override
   public boolean isAvailable() {
      // Readiness requires both super.isAvailable() and a handler whose bid is ready. A cleared handler
      // always gives false.
      if (super.isAvailable()) {
         MBBidRewardVideoHandler handler = this.rewardVideoHandler;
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
      return super.isReady2() && this.rewardVideoHandler != null;
   }

   @Override
   public void onAdClose(MBridgeIds ids, RewardInfo info) {
      // Reward only when the video was watched to the end
      if (info.isCompleteView()) {
         // postContentClosed() runs before scheduleDelayedDispose(), so the reward step precedes the
         // close step. An incomplete view skips the reward but still closes.
         this.postContentClosed();
      }

      this.scheduleDelayedDispose();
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
   public void onShowFail(MBridgeIds ids, String message) {
      // A null SDK message becomes "Internal", so onShowFailed() never receives null from here.
      String reason = "Internal";
      if (message != null) {
         reason = message;
      }

      this.onShowFailed(reason);
   }

   @Override
   public void onVideoAdClicked(MBridgeIds ids) {
      this.postContentOpened();
   }

   @Override
   public void onVideoComplete(MBridgeIds ids) {
   }

   @Override
   public void onVideoLoadFail(MBridgeIds ids, String message) {
      // The load error is forwarded as given, without the null substitute used for show failures.
      this.postLoadFailed(message, -1.0F);
   }

   @Override
   public void onVideoLoadSuccess(MBridgeIds ids) {
      this.postLoaded();
   }
}
