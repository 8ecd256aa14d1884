package com.cleversolutions.adapters.mintegral;

import android.view.View;

import com.cleversolutions.ads.mediation.BannerMediationAd;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

/**
 * Banner loaded from a bid token. The view is created per load and released when dropped.
 */
public final class MintegralBannerAd extends BannerMediationAd implements BannerAdListener {
   private MBBannerView bannerView;
   private final BannerBidRequestParams requestParams;
   private final String token;

   public MintegralBannerAd(BannerBidRequestParams params, String token) {
      super();
      this.requestParams = params;
      this.token = token;
   }

   @Override
   protected void onShowStarted() {
      MBBannerView view = new MBBannerView(this.getContext());
      view.setVisibility(View.GONE);
      view.init(new BannerSize(5, this.requestParams.getWidth(), this.requestParams.getHeight()), this.requestParams.getmPlacementId(), this.requestParams.getmUnitId());
      view.setBannerAdListener(this);
      view.setLayoutParams(this.createLayoutParams());
      // The view is stored before loadFromBid, so getView() already returns it if a callback arrives
      // during the load.
      this.setBannerView(view);
      view.loadFromBid(this.token);
   }

   @Override
   protected void startLoad() {
      this.postOnShown();
      super.startLoad();
   }

   @Override
   public MBBannerView getView() {
      return this.bannerView;
   }

   public void setBannerView(MBBannerView bannerView) {
      this.bannerView = bannerView;
   }

   @Override
   protected void destroyTarget(Object target) {
      super.destroyTarget(target);
      // Only MBBannerView targets are released. Any other target goes only to super.destroyTarget.
      if (target instanceof MBBannerView) {
         ((MBBannerView)target).release();
      }

   }

   @Override
   public void closeFullScreen(MBridgeIds ids) {
      this.setHidden(false);
   }

   @Override
   public void dispose() {
      super.dispose();
      // The current view is handed to postDestroyTarget before the field is cleared, so getView() returns null
      // afterwards.
      this.postDestroyTarget(this.getView());
      this.setBannerView(null);
   }

   @Override
   public void onClick(MBridgeIds ids) {
      this.postContentOpened();
   }

   @Override
   public void onCloseBanner(MBridgeIds ids) {
   }

   @Override
   public void onLeaveApp(MBridgeIds ids) {
   }

   @Override
   public void onLoadFailed(MBridgeIds ids, String error) {
      // The failed view is dropped before the error is reported, so getView() no longer returns it.
      this.postDestroyTarget(this.getView());
      this.setBannerView(null);
      this.postLoadFailed(error, -1.0F);
   }

   @Override
   public void onLoadSuccessed(MBridgeIds ids) {
      this.postLoaded();
   }

   @Override
   public void onLogImpression(MBridgeIds ids) {
   }

   @Override
   public void showFullScreen(MBridgeIds ids) {
      this.setHidden(true);
   }
}
