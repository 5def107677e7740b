/*
 * Thin wrapper that forwards content lookups to the Content.get overloads, using the held context.
 * Content can be looked up by parameters with paged results, by a list of ids, or by one id.
 */
package com.cyrizo.concierge.repository.content

import android.content.Context
import com.cyrizo.android.kernel.models.Content
import com.cyrizo.android.kernel.models.results.ContentResult
import com.cyrizo.android.kernel.utilities.ContentParameters
import com.cyrizo.commons.library.api.results.callbacks.ListResultCallback
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback
import com.cyrizo.commons.library.api.results.callbacks.PagedResultCallback

class ContentGetter(internal val context: Context) {
    fun getContent(
        contentParameters: ContentParameters,
        pagedResultCallback: PagedResultCallback<Content>): ContentResult {
        // A null ContentResult is turned into a NullPointerException, so callers get either a
        // non-null result or a thrown exception.
        return Content.get(context, contentParameters, pagedResultCallback) ?:
            throw NullPointerException()
    }

    /**
     * Gets the contents with the given ids.
     */
    fun getContent(contentIds: List<String>, listResultCallback: ListResultCallback<Content>) {
        Content.get(context, contentIds, listResultCallback)
    }

    /**
     * Gets the content with the given id.
     */
    fun getContent(contentId: String, objectResultCallback: ObjectResultCallback<Content>) {
        Content.get(context, contentId, objectResultCallback)
    }
}
