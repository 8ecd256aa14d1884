package com.cleversolutions.internal

import com.cleversolutions.internal.mediation.MediationConfig
import com.cleversolutions.internal.mediation.MediationInfoData
import org.json.JSONArray
import org.json.JSONObject

/**
 * Mediation settings of a manager: the providers, and for each format the indexes of its waterfall
 * into [providers]. In JSON each field is a key of the same name.
 */
class AdsSettingsData(
    val providers: Array<MediationInfoData?> = emptyArray(),
    val banner: IntArray = IntArray(0),
    val interstitial: IntArray = IntArray(0),
    val rewarded: IntArray = IntArray(0),
    val bEcpm: FloatArray = FloatArray(0),
    val iEcpm: FloatArray = FloatArray(0),
    val rEcpm: FloatArray = FloatArray(0),
    val banner_refresh: Int = 0,
    val inter_delay: Int = -1,
    val privacy: String? = null,
    val sdkVersion: Int = 0,
    val collectLvl: Int = 0,
    val userIP: String? = null,
    val appName: String? = null,
    val appCategories: String? = null,
    val blockedAdCategories: String? = null,
    val waterfallName: String? = null
) {
    /** True when the settings are fresh and no request is needed. */
    var actual = false

    companion object {
        fun fromJson(json: JSONObject): AdsSettingsData {
            val list = json.optJSONArray("providers") ?: JSONArray()
            val providers = Array(list.length()) { i ->
                list.optJSONObject(i)?.let {
                    MediationInfoData(it.optString("net"), it.optString("label"), it.optString("settings"), it.optInt("lvl"))
                }
            }
            fun ints(key: String) = json.optJSONArray(key)?.let { a -> IntArray(a.length()) { a.getInt(it) } } ?: IntArray(0)
            fun floats(key: String) = json.optJSONArray(key)?.let { a -> FloatArray(a.length()) { a.getDouble(it).toFloat() } } ?: FloatArray(0)
            fun string(key: String) = if (json.isNull(key)) null else json.optString(key)
            return AdsSettingsData(
                providers, ints("banner"), ints("interstitial"), ints("rewarded"),
                floats("bEcpm"), floats("iEcpm"), floats("rEcpm"),
                json.optInt("banner_refresh", 0), json.optInt("inter_delay", -1), string("privacy"),
                json.optInt("sdkVersion", 0), json.optInt("collectLvl", 0), string("userIP"),
                string("appName"), string("appCategories"), string("blockedAdCategories"), string("waterfallName")
            )
        }

        /** Test ad mode: every network of the mediation with demo settings, in every waterfall. */
        fun demo(): AdsSettingsData {
            val names = MediationConfig.adapters.keys.toList()
            val all = IntArray(names.size) { it }
            return AdsSettingsData(
                Array(names.size) { MediationInfoData(names[it], "", MediationInfoData.demoId) },
                all, all, all
            )
        }
    }
}
