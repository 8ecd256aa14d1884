/*
 * Posted task that hands a finished win notice back to its manager.
 */
package com.cleversolutions.internal.bidding

internal class ManagerTaskRunnable(
    val task: BidNoticeTask
) : Runnable {

    override fun run() = task.manager.onWinNoticeDone(task)

}
