package com.cyrizo.concierge.repository

import android.content.Context
import com.cyrizo.android.kernel.models.Content
import com.cyrizo.android.kernel.models.results.ContentResult
import com.cyrizo.android.kernel.utilities.ContentParameters
import com.cyrizo.commons.library.api.results.callbacks.PagedResultCallback

class ContentGetter(private val context: Context) {
    fun getContent(
        contentParameters: ContentParameters,
        pagedResultCallback: PagedResultCallback<Content>): ContentResult {
        // A null result from Content.get is turned into NullPointerException, so callers always
        // receive a non-null ContentResult or an exception.
        return Content.get(context, contentParameters, pagedResultCallback) ?:
            throw NullPointerException()
    }
}
