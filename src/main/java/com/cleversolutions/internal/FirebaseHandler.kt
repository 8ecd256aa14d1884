package com.cleversolutions.internal

import android.content.Context
import android.os.Bundle
import com.cleversolutions.basement.AnalyticsBridge
import com.google.firebase.analytics.FirebaseAnalytics

/** Sends the ad events to Firebase Analytics; fails with NoClassDefFoundError where the app has no Firebase. */
internal class FirebaseHandler(context: Context) : AnalyticsBridge.EventHandler {
    private val analytics = FirebaseAnalytics.getInstance(context)

    override fun onEvent(eventName: String, content: Bundle) {
        analytics.logEvent(eventName, content)
    }
}
