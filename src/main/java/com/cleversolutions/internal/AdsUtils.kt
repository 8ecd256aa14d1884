package com.cleversolutions.internal

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.WorkerThread
import com.cleversolutions.basement.TaskScheduler
import com.cleversolutions.internal.mediation.MediationConfig
import com.cleversolutions.internal.mediation.MediationManager
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

internal object AdsUtils {
    /** Builder parameter with the base URL of the settings server. */
    const val SETTINGS_URL = "CAS_SETTINGS_URL"

    /** First retry delay of a unit, in ms. */
    const val initialDelay = 10_000L

    @Volatile
    var privacyPolicy: String? = null
        private set

    fun applyPrivacy(privacy: String?) {
        if (!privacy.isNullOrEmpty()) privacyPolicy = privacy
    }

    fun debugInfo(context: Context): String =
        "Device: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})" +
                ", app: ${context.packageName}"

    /** The settings request of a manager, or null when no settings server is set. */
    fun buildUrl(managerId: String, enabledTypes: Int): String? {
        val base = MediationConfig.metaDataMap()[SETTINGS_URL]?.trimEnd('/') ?: return null
        return "$base/settings?id=${URLEncoder.encode(managerId, "UTF-8")}&types=$enabledTypes"
    }

    /**
     * Fetches the settings and hands them to the manager, or null when the request fails.
     * Returns false without a request while the device has no connection.
     */
    @WorkerThread
    fun loadSettings(manager: MediationManager, url: String): Boolean {
        if (!TaskScheduler.isStopped()) return false
        var data: AdsSettingsData? = null
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            try {
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val text = connection.inputStream.bufferedReader().use { it.readText() }
                    data = AdsSettingsData.fromJson(JSONObject(text))
                    LocalStorage.getPreferences()?.edit()?.putString(cacheKey(manager.getManagerID()), text)?.apply()
                    data.actual = true
                } else {
                    Log.w("CAS", "Remote settings request failed: ${connection.responseCode}")
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            Log.w("CAS", "Remote settings request failed: $e")
        }
        manager.updateSettings(data)
        return true
    }

    /** Settings cached by the last good request of that manager. */
    fun readCachedSettings(managerId: String): AdsSettingsData? {
        val text = LocalStorage.readString(cacheKey(managerId))
        if (text.isEmpty()) return null
        return try {
            AdsSettingsData.fromJson(JSONObject(text)).also { it.actual = true }
        } catch (e: Exception) {
            null
        }
    }

    private fun cacheKey(managerId: String) = "settings_$managerId"

    fun getDefString(key: String): String = LocalStorage.readString(key)
}
