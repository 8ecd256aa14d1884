/*
 * Sets up the FairBid SDK for the mediation core and hands out a bidding unit per ad type; it
 * never displays ads itself. initMain first pushes privacy choices, with app metadata keys taking
 * priority over the global settings. It then either reports success at once or posts run to the
 * main thread. run starts the SDK with appID, passes the user's gender, location and age, and
 * reports the outcome through onInitialized. prepareSettings can fill appID from settings, which
 * lets the empty-id checks pass.
 */
package com.cleversolutions.adapters.fairbid

import android.app.Activity
import com.cleversolutions.ads.AdSize as AdSize2
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.bidding.BiddingNetwork
import com.cleversolutions.ads.mediation.MediationNetwork
import com.cleversolutions.ads.mediation.MediationSettings as MediationSettings2
import com.cleversolutions.basement.TaskScheduler
import com.fyber.fairbid.common.lifecycle.AdDisplay
import com.fyber.fairbid.internal.Logger
import com.fyber.fairbid.mediation.abstr.CachedAd
import com.fyber.fairbid.mediation.request.MediationRequest
import com.fyber.fairbid.user.Gender
import com.fyber.fairbid.user.UserInfo
import java.util.Calendar

class FairBidAdapter : MediationNetwork("FairBid"), Runnable, CachedAd {

    private fun applyDataProcessingOptions(enableLdu: Boolean) {
        // The settings class and method are reached by reflection, so a missing class or method
        // throws inside the try and is ignored.
        try {
            val clazz = Class.forName("com.facebook.ads.internal.settings.AdInternalSettings")
            val method = clazz.getMethod(
                "setDataProcessingOptions", Array<String>::class.java, Int::class.java, Int::class.java
            )
            if (enableLdu) method.invoke(null, arrayOf("LDU"), 0, 0)
            else method.invoke(null, emptyArray<String>(), null, null)
        } catch (ignored: Throwable) {
        }
    }

    override fun getVerifyError(): String {
        if (appID.isEmpty()) return "App Id is empty"
        return ""
    }

    override fun getRequiredVersion() = "3.18.0"

    override fun getVersionAndVerify(): String {
        return getConstValue("com.fyber.FairBid", "SDK_VERSION")
    }

    override fun initBidding(
        adType: Int,
        info: MediationSettings2,
        size: AdSize2?
    ): BiddingNetwork? {
        val placementID: Int
        // Code 1 reads banner_Id, 2 reads inter_Id and 4 reads reward_Id. Any other code, or a
        // medium-rectangle banner, gets no bidding unit.
        when (adType) {
            1 -> {
                if (size == AdSize2.MEDIUM_RECTANGLE) {
                    warning("Not supported Medium Rectangle")
                    return null
                }
                placementID = info.getInt("banner_Id", 349779, 0)
            }

            2 -> {
                placementID = info.getInt("inter_Id", 349780, 0)
            }

            4 -> {
                placementID = info.getInt("reward_Id", 349783, 0)
            }

            else -> return null
        }
        // A resolved id of 0 means there is no placement, so no unit is made.
        if (placementID == 0) return null
        return FairBidBidding(adType, info, placementID)
    }

    override fun initMain() {
        if (appID.isEmpty()) {
            onInitialized(false, "App Id is empty")
            return
        }
        val activity: Activity = contextService.activity
        // Pass the user's CCPA choice to the Audience Network data processing options
        val audienceCcpa = getMetaData("FB_ccpa")
        // FB_ccpa "0" turns LDU off and any other value turns it on. Without that metadata, status
        // 0 leaves the options untouched, 2 turns LDU off and any other non-zero status turns it
        // on.
        if (audienceCcpa != null) {
            applyDataProcessingOptions(audienceCcpa != "0")
        } else if (settings.ccpaStatus != 0) {
            applyDataProcessingOptions(settings.ccpaStatus != 2)
        }
        // Pass the user's CCPA and GDPR consents to the SDK
        val fairBidCcpa = getMetaData("F_ccpa")
        if (fairBidCcpa != null) {
            // Metadata "0" and ccpaStatus 2 map to the same string; every other value maps to the
            // other one.
            UserInfo.setIabUsPrivacyString(
                if (fairBidCcpa == "0") "1NNN" else "1NYN", activity
            )
        } else if (settings.ccpaStatus != 0) {
            UserInfo.setIabUsPrivacyString(
                if (settings.ccpaStatus != 2) "1NYN" else "1NNN", activity
            )
        }
        val fairBidGdpr = getMetaData("F_gdpr")
        if (fairBidGdpr != null) {
            // Only metadata "1" or userConsent 1 grant consent; other values deny it, and mode 0
            // leaves it unset.
            UserInfo.setGdprConsent(fairBidGdpr == "1", activity)
        } else if (settings.userConsent != 0) {
            UserInfo.setGdprConsent(settings.userConsent == 1, activity)
        }
        // When com.fyber.a_2.e() returns true, success is reported at once and run is skipped;
        // otherwise run is posted to the main thread.
        if (com.fyber.a_2.e()) onInitialized(true, "")
        else TaskScheduler.runOnMain(this)
    }

    override fun onDebugModeChanged(enabled: Boolean) {
        Logger.setDebugLogging(enabled)
        // Automation logging follows the debug flag in both directions.
        if (enabled) Logger.enableAutomationLogging()
        else Logger.disableAutomationLogging()
    }

    override fun onMuteAdSoundsChanged(value: Boolean) {
        com.fyber.a_2.b_2.a(value)
    }

    override fun prepareSettings(info: MediationSettings2) {
        if (appID.isEmpty()) {
            // appID is only filled when empty, so an id set earlier wins. A non-positive id leaves
            // it empty, and getVerifyError and initMain then report the empty id.
            val id = info.getInt("appId", 120554, 0)
            if (id > 0) appID = id.toString()
        }
    }

    override fun run() {
        try {
            com.fyber.a_2.a(appID).apply {
                c()
                if (settings.isTestMode) {
                    d()
                }
                b(contextService.activity)
            }
            // Pass the user's gender, location and birthday to the SDK
            try {
                val userData = CleverAdsCore.userData
                // Gender codes other than 1 and 2 leave the SDK gender unset.
                if (userData.gender == 1) {
                    UserInfo.setGender(Gender.MALE)
                } else if (userData.gender == 2) {
                    UserInfo.setGender(Gender.FEMALE)
                }
                userData.location?.let { UserInfo.setLocation(it) }
                // Age 0 or below sets no birth date. Otherwise the year is the current year minus
                // age, with month and day-of-month cleared; for example, age 30 in year Y gives
                // year Y − 30.
                if (userData.age > 0) {
                    val birthDate = Calendar.getInstance()
                    birthDate.add(Calendar.YEAR, -userData.age)
                    birthDate.clear(Calendar.MONTH)
                    birthDate.clear(Calendar.DAY_OF_MONTH)
                    UserInfo.setBirthDate(birthDate.time)
                }
            } catch (e: Throwable) {
                // User info failures only log a warning, so initialization still reports success.
                warning("Set User info failed: $e")
            }
            // Initialization succeeds. Report to CAS
            onInitialized(true, "")
        } catch (e: Throwable) {
            // Any failure while starting the SDK reports failure with the exception text.
            onInitialized(false, e.toString())
        }
    }

    /**
     * The CachedAd methods refuse display: availability is always false and show throws.
     */
    override fun isAvailable(): Boolean = false

    override fun show(request: MediationRequest): AdDisplay {
        throw NotImplementedError()
    }
}
