/*
 * Passes analytics events from the SDK to one replaceable EventHandler kept in a single field.
 * Callers install a handler with setHandler, and sendEvent and sendAdFailure then forward each
 * event to it. While no handler is set, events are dropped and only a debug message is logged.
 * createAnalytics only builds a Firebase-backed handler and does not install it.
 */
package com.cleversolutions.basement

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.cleversolutions.internal.FirebaseHandler
import com.cleversolutions.internal.mediation.MediationConfig

object AnalyticsBridge {

    public interface EventHandler {
        fun onEvent(eventName: String, content: Bundle)
    }


    private var handler: EventHandler? = null

    fun getHandler(): EventHandler? {
        return handler
    }

    fun setHandler(eventHandler: EventHandler?) {
        handler = eventHandler
    }

    /**
     * Returns null instead of throwing if the Firebase classes cannot be loaded at runtime or
     * construction fails in any other way; missing classes are logged only in debug mode, other
     * failures always as errors.
     */
    fun createAnalytics(context: Context): EventHandler? {
        return try {
            FirebaseHandler(context)
        } catch (e: NoClassDefFoundError) {
            debugLog("Firebase Analytics Not Found.")
            null
        } catch (e: ClassNotFoundException) {
            debugLog("Firebase Analytics Not Found.")
            null
        } catch (t: Throwable) {
            logError("Catch Initialize Firebase Analytics error", t)
            null
        }
    }


    fun sendEvent(eventName: String, content: Bundle) {
        handler.let {
            if (it != null) {
                it.onEvent(eventName, content)
            } else {
                debugLog("Analytics message [$eventName] was not sent. CASAnalytics.handler not specified.")
            }
        }
    }

    fun sendAdFailure(ad: String, action: String, error: String) {
        handler.let {
            if (it == null) {
                debugLog("Analytics message [CAS_Fail] was not sent. CASAnalytics.handler not specified.")
            } else {
                // Failures use the fixed event name CAS_Fail with the keys ad, action and msg, so
                // sendAdFailure("Banner", "Load", "Timeout") sends those three strings under those
                // keys.
                val content = Bundle()
                content.putString("ad", ad)
                content.putString("action", action)
                content.putString("msg", error)
                it.onEvent("CAS_Fail", content)
            }
        }
    }

    // Debug messages are only written when the mediation debug mode is enabled.
    private fun debugLog(message: String) {
        if (MediationConfig.isDebugMode()) {
            Log.d("CAS", message)
        }
    }

    private fun logError(message: String, t: Throwable) {
        Log.e("CAS", message + ":" + t.javaClass.name, t)
    }

}
