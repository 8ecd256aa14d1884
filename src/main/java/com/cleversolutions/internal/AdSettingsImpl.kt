package com.cleversolutions.internal

/**
 * Default settings: no consent answers set, banner refresh every 30 seconds, a zero interstitial
 * interval, analytics on and callbacks on the main thread; everything else starts off or empty.
 */
internal class AdSettingsImpl : MediationSettings {
    override var userConsent = 0
    override var ccpaStatus = 0
    override var taggedAudience = 0
    override var mutedAdSounds = false
    override var debugMode = false
    override var isTestMode = false
    override var testDeviceIds: MutableSet<String> = HashSet()
    override var impressionState = 0
    override var bannerInterval = 30
    override var impressionInterval = 0
    override var isRewardedFallback = false
    override var isAnalyticsEnabled = true
    override var callbacksOnMainThread = true
}
