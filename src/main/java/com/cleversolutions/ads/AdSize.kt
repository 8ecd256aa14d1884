package com.cleversolutions.ads

import android.content.Context
import android.content.res.Configuration
import kotlin.math.roundToInt

/**
 * Banner size in dp. Adaptive and smart sizes are computed for the screen and orientation of the
 * context they were made from.
 */
class AdSize private constructor(
    val width: Int,
    val height: Int,
    val isAdaptive: Boolean,
    private val orientation: Int
) {
    constructor(width: Int, height: Int) : this(width, height, false, Configuration.ORIENTATION_UNDEFINED)

    fun widthPixels(context: Context): Int = (width * context.resources.displayMetrics.density).roundToInt()

    fun heightPixels(context: Context): Int = (height * context.resources.displayMetrics.density).roundToInt()

    /** A fixed size fits any orientation; a size made for the screen fits only its own orientation. */
    fun fitsOrientation(orientation: Int): Boolean =
        this.orientation == Configuration.ORIENTATION_UNDEFINED || this.orientation == orientation

    override fun equals(other: Any?): Boolean =
        other is AdSize && width == other.width && height == other.height && isAdaptive == other.isAdaptive

    override fun hashCode(): Int = (width * 31 + height) * 2 + if (isAdaptive) 1 else 0

    override fun toString(): String = "(${width}x$height${if (isAdaptive) " adaptive" else ""})"

    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)

        @JvmField
        val LEADERBOARD = AdSize(728, 90)

        @JvmField
        val MEDIUM_RECTANGLE = AdSize(300, 250)

        /** Full screen width, with the height that width allows: 90 from 728 dp, else 50. */
        @JvmStatic
        fun getAdaptive(context: Context): AdSize {
            val config = context.resources.configuration
            val width = config.screenWidthDp
            return AdSize(width, if (width >= 728) 90 else 50, true, config.orientation)
        }

        /** The leaderboard where the screen is 728 dp wide, else the banner. */
        @JvmStatic
        fun getSmart(context: Context): AdSize {
            val config = context.resources.configuration
            val base = if (config.screenWidthDp >= 728) LEADERBOARD else BANNER
            return AdSize(base.width, base.height, false, config.orientation)
        }
    }
}
