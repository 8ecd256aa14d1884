package com.cleversolutions.adapters.applovin

import com.cleversolutions.ads.mediation.h

internal object AppLovinErrors {
    // Maps AppLovin load error codes to agent failures
    fun handleError(agent: h, error: Int) {
        // No fill waits 60 and configuration errors wait 120. Network, timeout and unknown codes
        // pass no delay.
        when (error) {
            204 -> agent.a("No Fill", 60f)
            -900 -> agent.a("Invalid URL", 120f)
            -800 -> agent.a("Invalid response or wrong OS", 120f)
            -22 -> agent.a("SDK Disabled", 120f)
            -7 -> agent.a("Invalid Zone", 120f)
            -1009 -> agent.a("No net")
            -1001 -> agent.a("Fetch ad timeout")
            else -> agent.a("UNSPECIFIED_ERROR $error")
        }
    }
}
