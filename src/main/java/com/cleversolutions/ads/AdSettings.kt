package com.cleversolutions.ads

/**
 * Settings shared by the mediation and the networks.
 * Consent values: 0 not set; [userConsent] 1 accepted, 2 denied; [ccpaStatus] 1 opt out of sale,
 * 2 opt in; [taggedAudience] 1 children, 2 not children.
 */
interface AdSettings {
    var userConsent: Int
    var ccpaStatus: Int
    var taggedAudience: Int
    var mutedAdSounds: Boolean
    var debugMode: Boolean
    var isTestMode: Boolean
    var testDeviceIds: MutableSet<String>

    /** Loading mode of the managers; 5 is the manual mode where ads load only on request. */
    var impressionState: Int

    /** Seconds between banner refreshes; below 6 the refresh is off. */
    var bannerInterval: Int

    /** Seconds between interstitial impressions. */
    var impressionInterval: Int

    /** Show an interstitial when a rewarded ad is asked for and none is ready. */
    var isRewardedFallback: Boolean

    var isAnalyticsEnabled: Boolean

    /** Deliver ad callbacks on the main thread. */
    var callbacksOnMainThread: Boolean
}
