/*
 * Receives whether initialization succeeded, and an error message if given.
 */
package com.cleversolutions.ads

interface OnInitializationListener {
    fun onInitialized(success: Boolean, error: String?)
}
