/*
 * Turns AppLovin load error codes into postLoadFailed calls on the given agent, with an explicit
 * retry delay for some codes.
 */
package com.cleversolutions.adapters.applovin

import com.cleversolutions.ads.mediation.BaseMediationAd

internal object AppLovinErrors {
    // Maps AppLovin load error codes to agent failures
    fun handleError(agent: BaseMediationAd, error: Int) {
        when (error) {
            // Code 204 retries after 60 and the next four codes after 120. The no-network and
            // timeout codes use the default delay, and any other code is reported with its number.
            204 -> agent.postLoadFailed("No Fill", 60f)
            -900 -> agent.postLoadFailed("Invalid URL", 120f)
            -800 -> agent.postLoadFailed("Invalid response or wrong OS", 120f)
            -22 -> agent.postLoadFailed("SDK Disabled", 120f)
            -7 -> agent.postLoadFailed("Invalid Zone", 120f)
            -1009 -> agent.postLoadFailed("No net")
            -1001 -> agent.postLoadFailed("Fetch ad timeout")
            else -> agent.postLoadFailed("UNSPECIFIED_ERROR $error")
        }
    }
}
