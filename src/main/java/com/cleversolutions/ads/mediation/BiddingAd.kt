package com.cleversolutions.ads.mediation

/** An ad made from a bid response. */
interface BiddingAd
