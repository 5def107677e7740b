/*
 * Fills a link card with its title and description, and hides the body when the description is
 * empty. On tap it records engagement for the parent content, then opens the link's URL with
 * ACTION_VIEW if URLUtil accepts it, or logs an error if not.
 */
package com.cyrizo.concierge.viewpopulators

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.webkit.URLUtil
import android.widget.TextView
import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.models.Link

class LinksViewPopulator(private val contentAnalytics: ContentAnalytics) {

    val TAG = "LinkViewPop"

    fun populate(link: Link, parentContentId: String, txtHeading: TextView, txtBody: TextView, linkView: View) {
        txtHeading.text = if (!TextUtils.isEmpty(link.title.getValue())) link.title.getValue() else ""
        txtBody.text = if (!TextUtils.isEmpty(link.description.getValue())) link.description.getValue() else ""
        // GONE removes the body's space, so a link without a description collapses to just its
        // heading.
        txtBody.visibility = if (TextUtils.isEmpty(link.description.getValue())) View.GONE else View.VISIBLE

        linkView.setOnClickListener {
            // Engagement is counted against the parent content id passed in, not against the link
            // itself.
            contentAnalytics.trackEngaged(parentContentId)
            val url = link.url
            //  Make sure we have a valid url before launching an intent to it
            if (URLUtil.isValidUrl(url)) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                it.context.startActivity(intent)
            } else {
                // Nothing opens for an invalid URL, but the engagement event above has already
                // been sent.
                Logger.appendTag(TAG).e("Invalid url for Link")
            }
        }
    }
}
