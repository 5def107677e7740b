/*
 * Builds the user's notification list by fetching the newest pushes, looking up the content each
 * content push points to, and converting that content into base templates through ModelConverter.
 * Each result goes out twice: as a RepositoryResponse on a new LiveData and to an optional
 * callback. A failure at either fetch stage is reported the same way. While building the list, it
 * writes each push's parentId onto the stored content in KernelDatabase. A separate lookup turns
 * one content id into a BaseTemplate.
 */
package com.cyrizo.concierge.repository.push

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context

import com.cyrizo.android.kernel.db.KernelDatabase
import com.cyrizo.android.kernel.models.Content
import com.cyrizo.android.push.models.newPush.ContentPush
import com.cyrizo.android.push.models.newPush.Push
import com.cyrizo.android.push.utils.PushQueryParameters
import com.cyrizo.android.push.utils.SortOrder
import com.cyrizo.commons.library.api.results.callbacks.ListResultCallback
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback
import com.cyrizo.commons.library.api.results.callbacks.PagedResultCallback
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.commons.library.models.internal.Pagination
import com.cyrizo.concierge.CyrizoViewProviderGetter
import com.cyrizo.concierge.models.BaseTemplate
import com.cyrizo.concierge.models.NotificationContent
import com.cyrizo.concierge.repository.ModelConverter
import com.cyrizo.concierge.repository.RepositoryResponse
import com.cyrizo.concierge.repository.content.ContentGetter

import java.util.concurrent.Executors

class NotificationContentRepository(
    private val pushGetter: PushGetter,
    private val contentGetter: ContentGetter,
    private val modelConverter: ModelConverter,
    private val context: Context
) {

    companion object {
        /**
         * Builds one ContentGetter and shares it between the repository and the ModelConverter, so
         * lookups and conversions use the same getter.
         */
        fun create(context: Context, cyrizoViewProviderGetter: CyrizoViewProviderGetter): NotificationContentRepository {
            val contentGetter = ContentGetter(context)
            val pushGetter = PushGetter(context)
            val modelConverter = ModelConverter(contentGetter, cyrizoViewProviderGetter)
            return NotificationContentRepository(pushGetter, contentGetter, modelConverter, context)
        }

        private const val JSON_KEY_URL = "url"
        private const val JSON_KEY_VALUE = "value"
        private const val JSON_KEY_CONTENT = "contentId"
    }

    /**
     * Get only Notification Content from push API
     * will reach out to Concierge mobile APIs to build NotificationContent
     * @param callback optional
     * @return LiveData of RepositoryResponse with the NotificationContent list
     */
    fun getNotificationContentRemote(callback: ObjectResultCallback<List<NotificationContent>>? = null
    ): LiveData<RepositoryResponse<List<NotificationContent>>> {
        // Each call gets a fresh LiveData and starts its own fetch. The LiveData is returned at
        // once and receives its single value when one of the callbacks below fires.
        val liveData = MutableLiveData<RepositoryResponse<List<NotificationContent>>>()
        // Only the first page of 20 pushes is requested, newest first, so older pushes are never
        // considered here.
        val params = PushQueryParameters.Builder()
            .setSortOrder(SortOrder.DESCENDING)
            .setPaging(20, 0)
            .build()
        val cb = object : PagedResultCallback<Push> {
            override fun onSuccess(items: ArrayList<Push>, pagination: Pagination) {
                Logger.d("NotificationContentRepository: got items=$items")
                // Non-ContentPush items are skipped and a repeated id keeps its first position.
                // For example, pushes A(c1), B(plain), C(c2), D(c1) give [c1, c2].
                val contentIds = items.mapNotNull { (it as? ContentPush)?.contentId }.distinct()
                // Keeps the first ContentPush per id in the same order, so the example gives [A,
                // C]. The index used below depends on this list lining up with contentIds.
                val itemsContentList = items.asSequence()
                    .map { it as? ContentPush }
                    .distinctBy { it?.contentId }
                    .filterNotNull()
                    .toList()
                    .distinct()
                // With no content ids, the content lookup is skipped and an empty list is reported
                // as success rather than as an error.
                if (contentIds.isEmpty()) {
                    val emptyList = emptyList<NotificationContent>()
                    liveData.value = RepositoryResponse(emptyList)
                    callback?.onSuccess(emptyList)
                    return
                }
                contentGetter.getContent(contentIds, object : ListResultCallback<Content> {
                    override fun onSuccess(items: ArrayList<Content>) {
                        Logger.d("NotificationContentRepository: got content=$items")

                        val updates = Executors.newSingleThreadExecutor()
                        // The result follows the order of contentIds, not the order getContent
                        // returns. An id with no matching Content, or whose conversion returns
                        // null, is dropped, so the list can be shorter than contentIds.
                        val notificationContent = contentIds.mapIndexedNotNull { index, contentId ->
                            items.firstOrNull { it.id == contentId }?.let { contentItem ->
                                // Link the stored content to the push that delivered it, on one
                                // thread for the whole list that ends once the updates are done
                                updates.execute {
                                    // itemsContentList[index] is the push paired with this id. In
                                    // the example, index 1 (c2) takes C's parentId.
                                    contentItem.pushRequestId = itemsContentList[index].parentId
                                    KernelDatabase.getDatabase(context).contentDao().update(contentItem)
                                }
                                val baseTemplate = modelConverter.contentToBaseTemplate(contentItem)
                                Logger.d("NotificationContentRepository: base template converted=$baseTemplate")
                                baseTemplate?.let {
                                    NotificationContent(it, 0L)
                                }
                            }
                        }
                        // Rejects new tasks but lets queued updates run. It does not wait, so the
                        // response below can be published before the database writes finish.
                        updates.shutdown()
                        // setValue is only allowed on the main thread, so this relies on
                        // getContent delivering its callback there.
                        liveData.value = RepositoryResponse(notificationContent)
                        callback?.onSuccess(notificationContent)
                    }

                    override fun onException(exception: CyrizoException) {
                        Logger.d("NotificationContentRepository: exception=$exception")
                        // A content lookup failure discards the pushes already fetched and reports
                        // only the exception.
                        liveData.value = RepositoryResponse(exception = exception)
                        callback?.onException(exception)
                    }
                })
            }

            override fun onLoadedAllItems() {
                // not used
            }

            override fun onException(exception: CyrizoException) {
                Logger.d("NotificationContentRepository: exception=${exception.message}")
                liveData.value = RepositoryResponse(exception = exception)
                callback?.onException(exception)
            }
        }
        pushGetter.getPush(params, cb)
        return liveData
    }

    /**
     * Fetches one content item and converts it. A null conversion becomes a CyrizoException, so
     * each response carries either a template or an exception.
     */
    fun getBaseTemplate(contentId: String, callback: ObjectResultCallback<BaseTemplate>? = null): LiveData<RepositoryResponse<BaseTemplate>> {
        val liveData = MutableLiveData<RepositoryResponse<BaseTemplate>>()
        contentGetter.getContent(contentId, object : ObjectResultCallback<Content> {
            override fun onSuccess(item: Content) {
                val baseTemplate = modelConverter.contentToBaseTemplate(item)
                if (baseTemplate == null) {
                    val exception = CyrizoException("Unable to covert content to base template")
                    liveData.value = RepositoryResponse(null, exception)
                    callback?.onException(exception)
                } else {
                    liveData.value = RepositoryResponse(baseTemplate, null)
                    callback?.onSuccess(baseTemplate)
                }
            }

            override fun onException(e: CyrizoException) {
                liveData.value = RepositoryResponse(null, e)
                callback?.onException(e)
            }

        })
        return liveData
    }

}
