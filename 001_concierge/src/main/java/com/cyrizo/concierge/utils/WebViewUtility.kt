package com.cyrizo.concierge.utils

import android.content.Context
import android.support.annotation.StyleRes
import android.support.v4.content.ContextCompat
import com.cyrizo.concierge.R

/** Gets Custom webview color from the given style attributes */
fun String.setStreamLineWebViewStyle(context: Context, @StyleRes styleRes: Int): String {
    val attrs = intArrayOf(android.R.attr.textColor, android.R.attr.textSize)
    // Sorting keeps the ids in the ascending order obtainStyledAttributes needs, so each value is
    // read by its index after sorting.
    attrs.sort()

    val typedArray = context.obtainStyledAttributes(styleRes, attrs)
    val textColor = typedArray.getColor(
            attrs.indexOf(android.R.attr.textColor),
            ContextCompat.getColor(context, R.color.cyrizo_black))
    // Removes the alpha byte so the CSS gets a six-digit RRGGBB color, whatever the alpha.
    val hexTextColor = String.format("%06X", textColor and 0xFFFFFF)

    val textSize = typedArray.getDimensionPixelSize(attrs.indexOf(android.R.attr.textSize),
            context.resources.getDimensionPixelOffset(R.dimen.cyrizo_streamlined_description_size))

    // The style string is formatted with the color, pixel size and the rich text, in that order.
    val htmlData = context.getString(R.string.cyrizo_streamline_webview_style_css, hexTextColor, textSize, this)

    typedArray.recycle()
    return htmlData
}
