/*
 * Forwards push queries to PushAPIManager using the context it was built with, keeping the push
 * API call out of the repository.
 */
package com.cyrizo.concierge.repository.push

import android.content.Context

import com.cyrizo.android.push.api.PushAPIManager
import com.cyrizo.android.push.models.newPush.Push
import com.cyrizo.android.push.utils.PushQueryParameters
import com.cyrizo.commons.library.api.results.callbacks.PagedResultCallback

import kotlinx.coroutines.Job

class PushGetter(
    private val context: Context
) {

    /**
     * Fetches pushes matching the given query parameters.
     */
    fun getPush(params: PushQueryParameters, pagedResultCallback: PagedResultCallback<Push>? = null): Job {
        // The Job comes straight from PushAPIManager, and results arrive only through
        // pagedResultCallback.
        return PushAPIManager.get(context, params, pagedResultCallback)
    }
}
