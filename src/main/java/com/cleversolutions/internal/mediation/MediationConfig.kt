package com.cleversolutions.internal.mediation

import android.util.Log
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CleverAdsCore
import com.cleversolutions.ads.mediation.MediationNetwork
import com.cleversolutions.internal.AdsSettingsData
import org.json.JSONObject
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * The networks of the mediation, created from their names, and the settings the whole mediation
 * shares: debug mode, test ad mode, the builder's parameters and the networks locked from starting.
 */
internal object MediationConfig {
    /** Adapter class of each network name. */
    val adapters = linkedMapOf(
        "AdMob" to "com.cleversolutions.adapters.admob.AdMobMediationAdapter",
        "AppLovin" to "com.cleversolutions.adapters.applovin.AppLovinAdapter",
        "Facebook" to "com.cleversolutions.adapters.audiencenet.AudienceNetworkAdapter",
        "FairBid" to "com.cleversolutions.adapters.fairbid.FairBidAdapter",
        "InMobi" to "com.cleversolutions.adapters.inmobi.InMobiAdapter",
        "IronSource" to "com.cleversolutions.adapters.ironsource.IronSourceAdapter",
        "Kidoz" to "com.cleversolutions.adapters.kidoz.KidozAdapter",
        "Mintegral" to "com.cleversolutions.adapters.mintegral.MintegralAdapter",
        "myTarget" to "com.cleversolutions.adapters.mytarget.MyTargetAdapter",
        "SuperAwesome" to "com.cleversolutions.adapters.awesome.SuperAwesomeAdapter",
        "Unity" to "com.cleversolutions.adapters.unity.UnityAdapter",
        "Vungle" to "com.cleversolutions.adapters.vungle.VungleAdapter",
        "Yandex" to "com.cleversolutions.adapters.yandex.YandexAdapter"
    )

    private val networks = ConcurrentHashMap<String, MediationNetwork>()
    private val parameters = ConcurrentHashMap<String, String>()
    private val locked: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun isDebugMode(): Boolean = CleverAdsCore.defaultConfig.debugMode

    /** Test ad mode: no remote settings, and every network gets demo settings. */
    val testMode: Boolean get() = CleverAdsCore.defaultConfig.isTestMode

    var logListener: LogListener? = null

    interface LogListener {
        fun onLog(message: String)
    }

    /**
     * System property that sends the requests meant for outside servers (bid endpoints, their
     * notices, the public-IP lookup) to another base URL, keeping the path and query.
     */
    const val OUTSIDE_SERVER = "cas.outside.server"

    fun outsideUrl(url: String): String {
        val base = System.getProperty(OUTSIDE_SERVER) ?: return url
        return base.trimEnd('/') + URL(url).file
    }

    fun metaDataMap(): Map<String, String> = parameters

    fun setParameter(key: String, value: String) {
        parameters[key] = value
    }

    fun userId(): String = parameters["userID"] ?: ""

    fun lockedNetworks(): MutableSet<String> = locked

    fun findNetwork(name: String): MediationNetwork? = networks[name]

    /** The network of that name, created on first use; null when its adapter is not in the app. */
    fun getOrCreateNetwork(name: String): MediationNetwork? {
        networks[name]?.let { return it }
        val className = adapters[name] ?: return null
        return try {
            val clazz = Class.forName(className)
            val network = try {
                clazz.getConstructor().newInstance()
            } catch (e: NoSuchMethodException) {
                clazz.getConstructor(String::class.java).newInstance(name)
            } as MediationNetwork
            networks.putIfAbsent(name, network) ?: network
        } catch (e: Throwable) {
            if (isDebugMode()) Log.d("CAS", "Adapter of $name not found: $e")
            null
        }
    }

    fun createBiddingRequest(settings: JSONObject, type: AdType): JSONObject =
        JSONObject(settings.toString()).put("adType", type.flag)

    /** Runs before the settings are applied. */
    fun prepare() {
        for (network in networks.values) {
            try {
                network.onDebugModeChanged(isDebugMode())
            } catch (e: Throwable) {
                Log.w("CAS", "Debug mode of ${network.net} not changed: $e")
            }
        }
    }

    fun applyProvider(data: MediationInfoData, settingsData: AdsSettingsData, index: Int) {
        val network = getOrCreateNetwork(data.net) ?: return
        settingsData.bEcpm.getOrNull(index)?.let { network.adTypeECPM[0] = it }
        settingsData.iEcpm.getOrNull(index)?.let { network.adTypeECPM[1] = it }
        settingsData.rEcpm.getOrNull(index)?.let { network.adTypeECPM[2] = it }
        network.prepareSettings(data)
    }

    /** Runs once all providers are applied: networks that start early begin their initialization. */
    fun onSettingsLoaded() {
        for (network in networks.values) {
            if (network.isEarlyInit()) network.initialize()
        }
    }
}
