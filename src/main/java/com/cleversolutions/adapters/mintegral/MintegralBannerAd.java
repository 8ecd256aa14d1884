package com.cleversolutions.adapters.mintegral;

import com.cleversolutions.ads.mediation.h;
import com.cleversolutions.ads.mediation.j;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;

/**
 * Banner loaded from a bid token. The view is created per load and released when dropped.
 */
public final class MintegralBannerAd extends j implements BannerAdListener {
   private MBBannerView bannerView;
   private final BannerBidRequestParams requestParams;
   private final String token;

   public MintegralBannerAd(BannerBidRequestParams params, String token) {
      super();
      this.requestParams = params;
      this.token = token;
   }

   @Override
   protected void E() {
      MBBannerView view = new MBBannerView(this.p());
      // The view starts GONE (8).
      view.setVisibility(8);
      view.init(new BannerSize(5, this.requestParams.getWidth(), this.requestParams.getHeight()), this.requestParams.getmPlacementId(), this.requestParams.getmUnitId());
      view.setBannerAdListener(this);
      view.setLayoutParams(this.K());
      // The view is stored before loadFromBid, so Q() already returns it if a callback arrives
      // during the load.
      this.setBannerView(view);
      view.loadFromBid(this.token);
   }

   @Override
   protected void F() {
      this.G();
      super.F();
   }

   @Override
   public MBBannerView Q() {
      return this.bannerView;
   }

   public void setBannerView(MBBannerView bannerView) {
      this.bannerView = bannerView;
   }

   @Override
   protected void b(Object target) {
      super.b(target);
      // Only MBBannerView targets are released. Any other target goes only to super.b.
      if (target instanceof MBBannerView) {
         ((MBBannerView)target).release();
      }

   }

   @Override
   public void closeFullScreen(MBridgeIds ids) {
      this.a(false);
   }

   @Override
   public void k() {
      super.k();
      // The current view is handed to a(Object) before the field is cleared, so Q() returns null
      // afterwards.
      this.a((Object)this.Q());
      this.setBannerView((MBBannerView)null);
   }

   @Override
   public void onClick(MBridgeIds ids) {
      this.z();
   }

   @Override
   public void onCloseBanner(MBridgeIds ids) {
   }

   @Override
   public void onLeaveApp(MBridgeIds ids) {
   }

   @Override
   public void onLoadFailed(MBridgeIds ids, String error) {
      // The failed view is dropped before the error is reported, so Q() no longer returns it.
      this.a((Object)this.Q());
      this.setBannerView((MBBannerView)null);
      h.a(this, error, 0.0F, 2, null);
   }

   @Override
   public void onLoadSuccessed(MBridgeIds ids) {
      this.C();
   }

   @Override
   public void onLogImpression(MBridgeIds ids) {
   }

   @Override
   public void showFullScreen(MBridgeIds ids) {
      this.a(true);
   }
}
