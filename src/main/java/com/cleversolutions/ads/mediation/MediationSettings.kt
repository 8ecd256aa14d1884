package com.cleversolutions.ads.mediation

import org.json.JSONException
import org.json.JSONObject

interface MediationSettings {

    /** Network name */
    val net: String

    /** Identifier of ad */
    val identifier: String

    /** Is test mode enabled */
    val isDemo: Boolean

    /** Return settings as JSONObject. */
    fun readSettings(): JSONObject

    /** Return param as Integer */
    fun getInt(key: String, demoValue: Int, fallback: Int?): Int

    /** Return param as String */
    fun getString(key: String, demoValue: String, fallback: String?): String

    /** Return param as Long */
    @Throws(JSONException::class)
    fun getLong(key: String, demoValue: Long, fallback: Long?): Long
}
