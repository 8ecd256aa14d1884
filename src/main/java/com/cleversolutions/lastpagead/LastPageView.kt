package com.cleversolutions.lastpagead

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cleversolutions.ads.LastPageAdContent

/**
 * Shows a [LastPageAdContent]: a plain placeholder for its icon and for its image where given (pictures
 * are not fetched), the headline and the text. A click opens the destination URL.
 */
internal class LastPageView(
    context: Context,
    val content: LastPageAdContent,
    private val onClicked: () -> Unit
) : LinearLayout(context), View.OnClickListener {

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
        // The icon, then the image: each one given gets a plain placeholder.
        for (url in listOf(content.iconURL, content.imageURL)) if (url.isNotEmpty()) {
            addView(View(context).apply { setBackgroundColor(Color.LTGRAY) }, LayoutParams(dp(48), dp(48)))
        }
        addView(TextView(context).apply {
            text = content.headline
            setTextColor(Color.BLACK)
            textSize = 16f
            gravity = Gravity.CENTER
        })
        addView(TextView(context).apply {
            text = content.adText
            setTextColor(Color.DKGRAY)
            gravity = Gravity.CENTER
        })
        setOnClickListener(this)
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    override fun onClick(v: View) {
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(content.destinationURL)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (e: ActivityNotFoundException) {
            Log.e("CAS", "Last page ad has no app to open ${content.destinationURL}")
        }
        onClicked()
    }
}
