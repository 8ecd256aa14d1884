package com.cleversolutions.internal

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler

/**
 * Watches the connection. [isStopped] is true while the device is connected (or its state can't be
 * read), so background work may go on; false while it waits for a connection.
 */
internal class ServiceManager private constructor(private val connectivity: ConnectivityManager?) {

    @Suppress("DEPRECATION")
    fun isStopped(): Boolean = connectivity?.activeNetworkInfo?.isConnected != false

    class Builder {
        fun build(context: Context, handler: Handler): ServiceManager =
            ServiceManager(context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
    }
}
