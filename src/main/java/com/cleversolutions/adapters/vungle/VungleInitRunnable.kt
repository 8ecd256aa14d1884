/*
 * Runnable that calls initMain on its owning VungleAdapter when run.
 */
package com.cleversolutions.adapters.vungle

internal class VungleInitRunnable(private val owner: VungleAdapter)
    : Runnable {
    override fun run() {
        owner.initMain()
    }
}
