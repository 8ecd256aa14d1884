/*
 * Holds one network's mediation settings as a JSON string and reads typed fields from it. It
 * returns the caller's demo values whenever settings equal demoId.
 */
package com.cleversolutions.internal.mediation

import androidx.annotation.Keep
import com.cleversolutions.ads.mediation.MediationSettings
import org.json.JSONException
import org.json.JSONObject

@Keep
class MediationInfoData(
    override var net: String = "",
    var label: String = "",
    var settings: String = "",
    var lvl: Int = 0
) : MediationSettings {

    /**
     * Example: net "X" with label "2" gives "X_2", while an empty label gives just net.
     */
    override val identifier: String
        get() = if (label.isEmpty()) net else "${net}_$label"

    override val isDemo get() = settings == demoId

    fun setLoadingModeDefault(mode: Int) {}

    val isBlocked: Boolean
        inline get() = false

    /**
     * Parses settings on each call; a missing or empty field yields fallback, or throws Error when
     * fallback is null.
     */
    override fun getString(field: String, demo: String, fallback: String?): String {
        if (isDemo) return demo
        val value = JSONObject(settings).optString(field, "")
        if (value.isNotEmpty()) return value
        return fallback ?: throw Error("Empty ID")
    }

    @Throws(JSONException::class)
    override fun getLong(field: String, demoValue: Long, fallback: Long?): Long {
        if (isDemo) return demoValue
        val value = JSONObject(settings).optLong(field, 0)
        // Zero counts as missing: a stored 5 returns 5, a 0 with fallback 7 returns 7, and a 0
        // with a null fallback throws Error.
        if (value != 0L || fallback == null) return value.takeIf { it != 0L } ?: throw Error("Empty ID")
        return fallback
    }

    override fun getInt(field: String, demoValue: Int, fallback: Int?): Int {
        if (isDemo) return demoValue
        val value = JSONObject(settings).optInt(field, 0)
        // As with getLong, a stored 0 is treated as absent and cannot be returned.
        if (value != 0) return value
        return fallback ?: throw Error("Empty ID")
    }

    override fun readSettings(): JSONObject = JSONObject(settings)

    /**
     * Equality and the hash compare net and label only; settings and lvl are ignored.
     */
    override fun equals(other: Any?): Boolean = if (other is MediationInfoData) {
        this.net == other.net && this.label == other.label
    } else false

    override fun hashCode() = 31 * net.hashCode() + label.hashCode()

    override fun toString() =
        identifier + if (settings.isEmpty()) " with no data" else " with $settings"

    companion object {
        const val demoId = "DEMO"
    }
}
