package com.cyrizo.concierge.smartrewards.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.cyrizo.commons.library.logging.Logger

/**
 * A class helper for generating background colors.
 */
object ColorHelper {
    /**
     * Generates a [GradientDrawable] object based on a list of String colors.
     *
     * @param gradient A list of colors in String.
     * @return The [GradientDrawable] object.
     */
    fun generateGradientDrawable(gradient: List<String>): GradientDrawable {
        // Only an empty list is rejected, although the message says more than one; a single color
        // is accepted and drawn as a gradient from that color to itself, as a gradient needs two.
        if (gradient.isEmpty())
            throw IllegalArgumentException("Number of colors must be greater than 1.")
        val listColor = IntArray(maxOf(gradient.size, 2))
        gradient.forEachIndexed { index, value ->
            try {
                // An unparseable entry is logged and left as 0 in listColor, so ["#FF0000", "bad"]
                // fades from red to transparent black.
                listColor[index] = Color.parseColor(value)
            } catch (e: IllegalArgumentException) {
                Logger.e(
                    "generateGradientDrawable : Invalid Color, please provide in valid hex " +
                            "format (eg: #000000)"
                )
            }
        }
        if (gradient.size == 1) listColor[1] = listColor[0]
        // Colors run left to right in list order.
        return GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            listColor
        )
    }

    /**
     * The default background color is white, #FFFFFF.
     */
    fun defaultBackgroundColor(): Int {
        return Color.WHITE
    }
}
