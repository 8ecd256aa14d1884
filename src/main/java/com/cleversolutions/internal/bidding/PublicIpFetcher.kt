/*
 * Fetches the device's public IP as the UTF-8 body read from a fixed lookup address passed through
 * MediationConfig.outsideUrl, and stores it in DeviceInfo.userIp. Any failure is logged as an
 * error instead of being thrown.
 */
package com.cleversolutions.internal.bidding

import android.util.Log
import com.cleversolutions.internal.mediation.MediationConfig
import java.net.URL

internal object PublicIpFetcher : Runnable {
    override fun run() {
        try {
            DeviceInfo.userIp = URL(MediationConfig.outsideUrl("http://whatismyip.akamai.com")).readBytes().toString(Charsets.UTF_8)
            val message = "Public API return User IP: ${DeviceInfo.userIp}"
            if (MediationConfig.isDebugMode()) {
                Log.d("CAS", message)
            }
        } catch (e: Throwable) {
            Log.e("CAS", "Catch Call public API to find global IP:${e.javaClass.name}", e)
        }
    }
}
