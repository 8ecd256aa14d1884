/*
 * Wraps a last page ad content as a mediation unit with no load step, which reports itself ready
 * at once. Its full-screen dialog, holding the content view and a close button, is built and shown
 * from onDestroyed. Dismissing that dialog clears the held reference and schedules the delayed
 * dispose.
 */
package com.cleversolutions.lastpagead

import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.mediation.BaseMediationAd
import com.cleversolutions.internal.enummap.WaterfallRequest
import com.cleversolutions.internal.mediation.MediationInfoData

/** The last page ad shown full screen over the current activity, with a button to close it. */
internal class LastPageAdAgent(
    private val content: LastPageAdContent,
    waterfall: WaterfallRequest
) : BaseMediationAd() {
    /**
     * Set while the dialog is on screen. Both the close button and the dismiss listener reach the
     * dialog through this field, and the listener sets it back to null.
     */
    private var dialog: Dialog? = null

    init {
        // Price -1.0 and the fixed LastPage network name; the ad type is taken from the waterfall
        // request rather than fixed.
        initialize(waterfall.type, waterfall, -1.0, MediationInfoData(NETWORK))
    }

    override fun startLoad() {}

    override fun isReady2() = true

    override fun onDestroyed() {
        val activity = this.activity
        val layout = FrameLayout(activity)
        layout.addView(LastPageView(activity, content) { postContentOpened() })
        val close = Button(activity).apply {
            text = "Close"
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.DKGRAY)
            setOnClickListener { dialog?.dismiss() }
        }
        layout.addView(close, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END
        ))
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(layout)
        dialog.setOnDismissListener {
            this.dialog = null
            scheduleDelayedDispose()
        }
        this.dialog = dialog
        dialog.show()
        postContentDismissed()
    }

    companion object {
        const val NETWORK = "LastPage"
    }
}
