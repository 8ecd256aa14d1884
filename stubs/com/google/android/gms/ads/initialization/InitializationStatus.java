// Stand-in for the Google Mobile Ads SDK (play-services-ads), not the real library.
// The adapter only receives it: no members.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
