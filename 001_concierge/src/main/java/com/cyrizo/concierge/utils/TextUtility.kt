package com.cyrizo.concierge.utils

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.annotation.StyleRes
import android.support.v4.content.ContextCompat
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.cyrizo.concierge.R
import com.cyrizo.concierge.activities.DocumentActivity

/** Gets Custom textView color from the given style attributes */
fun setCustomTextColorStyle(context: Context, @StyleRes styleRes: Int): Int {
    val attrs = intArrayOf(android.R.attr.textColor)
    // obtainStyledAttributes expects the attribute ids in ascending order, so lookups go through
    // indexOf after sorting.
    attrs.sort()

    val typedArray = context.obtainStyledAttributes(styleRes, attrs)
    val textColor = typedArray?.getColor(
            attrs.indexOf(android.R.attr.textColor),
            ContextCompat.getColor(context, R.color.cyrizo_guided_inActive_dotIndicator))
    // Drops the alpha byte, leaving six RRGGBB hex digits; for 0xFF336699 this gives "336699",
    // whatever the alpha.
    val hexTextColor = textColor?.let { String.format("%06X", it and 0xFFFFFF) }
    typedArray?.recycle()
    return Color.parseColor("#" + hexTextColor)
}

/**
 * Replaces the given span with the clickable span.
 *
 * @param strBuilder text holding the span
 * @param span span to be replaced
 * @param context context used to open the document
 */
fun makeLinkClickable(strBuilder: SpannableStringBuilder, span: URLSpan?, context: Context) {
    val start = strBuilder.getSpanStart(span)
    val end = strBuilder.getSpanEnd(span)
    val flags = strBuilder.getSpanFlags(span)
    val clickable = object : ClickableSpan() {
        override fun onClick(view: View?) {
            val activityIntent = Intent(context, DocumentActivity::class.java)
            activityIntent.putExtra("cyrizo_con_extra_document_type", "cyrizo_con_document_type_url")
            activityIntent.putExtra("cyrizo_con_document_client_url", span?.url)
            context.startActivity(activityIntent)
        }
    }
    // The clickable span takes the URL span's exact range and flags before the URL span is
    // removed, so links open in DocumentActivity instead of an external browser.
    strBuilder.setSpan(clickable, start, end, flags)
    strBuilder.removeSpan(span)
}

/**
 * Appends the Spanned HTML string into the given textview
 *
 * @param textView target view
 * @param html HTML text to show
 * @param context context used for link clicks
 */
fun setTextViewHTML(textView: TextView, html: String?, context: Context) {
    // FROM_HTML_MODE_COMPACT exists only from API 24; older versions use the deprecated
    // single-argument form.
    val sequence: CharSequence = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(html)
    }

    val strBuilder = SpannableStringBuilder(sequence)

    val urls = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
    for (span in urls) {
        makeLinkClickable(strBuilder, span, context)
    }
    textView.text = strBuilder
    // Without LinkMovementMethod the clickable spans would not receive taps.
    textView.movementMethod = LinkMovementMethod.getInstance()
}
