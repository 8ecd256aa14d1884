package com.cleversolutions.adapters.yandex

import com.yandex.mobile.ads.common.InitializationListener

/**
 * Stateless listener passed to the SDK when a second process initializes it.
 */
private object YandexInitializationListener : InitializationListener {
    override fun onInitializationCompleted() {
    }
}
