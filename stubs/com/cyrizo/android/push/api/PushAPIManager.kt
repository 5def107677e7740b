// Stand-in for the maker's push SDK object com.cyrizo.android.push.api.PushAPIManager (the SDK and
// the platform's push history can't be had): lists the pushes PushService received and stored.
package com.cyrizo.android.push.api

import android.content.Context
import com.cyrizo.android.kernel.internal.PlatformRequests
import com.cyrizo.android.push.internal.PushStore
import com.cyrizo.android.push.models.newPush.Push
import com.cyrizo.android.push.utils.PushQueryParameters
import com.cyrizo.android.push.utils.SortOrder
import com.cyrizo.commons.library.api.results.callbacks.PagedResultCallback
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.commons.library.models.internal.Pagination
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object PushAPIManager {

    /**
     * The page of stored pushes the parameters ask for, sorted by receipt time, delivered on the
     * main thread (onLoadedAllItems follows the last page). Needs a connected, opted-in user.
     */
    @JvmStatic
    fun get(context: Context, params: PushQueryParameters, callback: PagedResultCallback<Push>?): Job {
        val appContext = context.applicationContext
        return CoroutineScope(PlatformRequests.EXECUTOR.asCoroutineDispatcher()).launch {
            try {
                PlatformRequests.requireOptedInUser(appContext)
                val all = PushStore.getAll(appContext)
                val sorted = if (params.sortOrder == SortOrder.DESCENDING) all.asReversed() else all
                val page = ArrayList(sorted.drop(params.offset).take(params.limit))
                val last = params.offset + page.size >= sorted.size
                PlatformRequests.postToMain {
                    callback?.onSuccess(page, Pagination(params.limit, params.offset.toLong(), sorted.size.toLong()))
                    if (last) callback?.onLoadedAllItems()
                }
            } catch (e: CyrizoException) {
                PlatformRequests.postToMain { callback?.onException(e) }
            }
        }
    }
}
