// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real library.
// Only its class is used, as the key of the network extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
