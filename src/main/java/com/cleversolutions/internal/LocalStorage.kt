package com.cleversolutions.internal

import android.content.Context
import android.content.SharedPreferences

/** The library's preferences; null before a context is known. */
internal object LocalStorage {
    fun getPreferences(): SharedPreferences? =
        ContextService.contextOrNull?.getSharedPreferences("com.cleversolutions.ads", Context.MODE_PRIVATE)

    fun readString(key: String): String = getPreferences()?.getString(key, "") ?: ""
}
