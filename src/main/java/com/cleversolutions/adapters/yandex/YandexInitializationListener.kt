/*
 * Completion callback that ignores the result, used for secondary-process initialization.
 */
package com.cleversolutions.adapters.yandex

import com.yandex.mobile.ads.common.InitializationListener

internal object YandexInitializationListener : InitializationListener {
    override fun onInitializationCompleted() {
    }
}
