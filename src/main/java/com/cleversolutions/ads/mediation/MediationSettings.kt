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
    fun getInt(key: String, min: Int, max: Int?): Int

    /** Return param as String */
    fun getString(key: String, min: String, max: String?): String

    /** Return param as Long */
    @Throws(JSONException::class)
    fun getLong(key: String, min: Long, max: Long?): Long
}
