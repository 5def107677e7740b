package com.cyrizo.concierge.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.activities.DocumentActivity

/**
 * Opens a network URL in another app; false for any other URL or when no app can open it.
 */
fun Context.openNetworkUrl(url: String?): Boolean {
    // isNetworkUrl accepts only http and https URLs and returns false for null.
    if (!URLUtil.isNetworkUrl(url)) return false
    return try {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        true
    } catch (e: ActivityNotFoundException) {
        Logger.exception("openNetworkUrl", e)
        false
    }
}

/**
 * Opens a network URL in the [DocumentActivity], as links in HTML text do; false for any other URL.
 */
fun Context.openNetworkUrlInApp(url: String?): Boolean {
    if (!URLUtil.isNetworkUrl(url)) return false
    // Unlike openNetworkUrl, this does not catch ActivityNotFoundException; the target is an
    // activity in this app.
    startActivity(Intent(this, DocumentActivity::class.java)
        .putExtra("cyrizo_con_extra_document_type", "cyrizo_con_document_type_url")
        .putExtra("cyrizo_con_document_client_url", url))
    return true
}
