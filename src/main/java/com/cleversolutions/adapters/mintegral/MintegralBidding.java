/*
 * Bid flow: prepare builds request parameters for the format, keeps them, and starts a BidManager
 * auction with itself as the listener. onSuccessed turns the won bid into a USD bid result that
 * carries the bid token, starts its expiry and resets, while onFailed fails the bid. createAgent
 * must come after prepare, since it reuses the kept parameters and passes the current bid token to
 * the agent of the format.
 */
package com.cleversolutions.adapters.mintegral;

import android.content.Context;

import com.cleversolutions.ads.AdSettings;
import com.cleversolutions.ads.AdSize;
import com.cleversolutions.ads.bidding.BidResponse;
import com.cleversolutions.ads.bidding.BiddingNetwork;
import com.cleversolutions.ads.mediation.BaseMediationAd;
import com.cleversolutions.ads.mediation.MediationSettings;
import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.mbbid.out.CommonBidRequestParams;

import org.json.JSONObject;

/**
 * Bidding unit whose bid comes from the Mintegral SDK's own auction. The won bid carries the token
 * that the ad then loads with loadFromBid.
 */
final class MintegralBidding extends BiddingNetwork implements BidListennning {
   private final String placementId;
   private final String unitId;
   private final AdSize size;
   private CommonBidRequestParams requestParams;

   MintegralBidding(int format, MediationSettings info, String placementId, int unitId, AdSize size) {
      super(format, info, false);
      this.placementId = placementId;
      // The numeric unit id is kept as a string, the form the request parameters take.
      this.unitId = String.valueOf(unitId);
      this.size = size;
   }

   @Override
   public void prepare(Context context, int testMode, AdSettings adSettings, String floor) {
      // Format 1 asks for a banner of the manager's size; 2 and 4 ask for a full screen ad.
      CommonBidRequestParams params;
      if (this.getIndex() == 1) {
         params = new BannerBidRequestParams(this.placementId, this.unitId, floor, this.size.getWidth(), this.size.getHeight());
      } else {
         params = new CommonBidRequestParams(this.placementId, this.unitId, floor);
      }
      this.requestParams = params;
      BidManager manager = new BidManager(params);
      manager.setBidListener(this);
      manager.bid();
   }

   @Override
   public BaseMediationAd createAgent() {
      // The agent loads the token of the bid held now.
      String token = this.getBidToken();
      switch (this.getIndex()) {
         case 1:
            // The cast holds because prepare builds banner parameters for format 1.
            return new MintegralBannerAd((BannerBidRequestParams)this.requestParams, token);
         case 2:
            return new MintegralInterstitialAd(this.requestParams, token);
         // Format 4 and any other index get the rewarded agent.
         default:
            return new MintegralRewardedAd(this.requestParams, token);
      }
   }

   @Override
   public void onSuccessed(BidResponsed response) {
      // The price comes as a string, so a response of "1.25" becomes a bid of 1.25.
      double price = Double.parseDouble(response.getPrice());
      this.setBidResult(new BidResponse(new JSONObject(), "", "", "USD", price, response.getBidToken()));
      this.startExpiry();
      this.reset();
   }

   @Override
   public void onFailed(String error) {
      this.fail(error);
   }
}
