/*
 * Backs one category tab by giving the UI a paged list of BaseTemplate items and fetching that
 * category's content through ContentRepository, with this model acting as its own
 * PagedResultCallback. The list reads from BaseTemplateDataSource. Its boundary callback starts
 * the first request when the list is empty and asks the stored ContentResult for more pages at the
 * end. Local data and network results can arrive in either order, so gotLocal and loadedContent
 * make whichever comes second invalidate the data source. It also posts isNoData, reports errors
 * through FeedErrorDisplayer and drives ContentViewer from visibility and scroll events.
 */
package com.cyrizo.concierge.viewmodels

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.paging.DataSource
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList

import com.cyrizo.android.kernel.models.Content
import com.cyrizo.android.kernel.models.results.ContentResult
import com.cyrizo.android.kernel.utilities.ContentParameters
import com.cyrizo.commons.library.api.results.callbacks.PagedResultCallback
import com.cyrizo.commons.library.exceptions.APIUsageExceededException
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.commons.library.exceptions.NotConnectedException
import com.cyrizo.commons.library.exceptions.UserOptedOutException
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.commons.library.models.internal.Pagination
import com.cyrizo.commons.library.utils.jbool_expressions.And
import com.cyrizo.commons.library.utils.jbool_expressions.Variable
import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.R
import com.cyrizo.concierge.ResourceProvider
import com.cyrizo.concierge.analytics.ContentViewer
import com.cyrizo.concierge.models.BaseTemplate
import com.cyrizo.concierge.models.Category
import com.cyrizo.concierge.repository.ModelConverter
import com.cyrizo.concierge.repository.content.BaseTemplateDataSource
import com.cyrizo.concierge.repository.content.ContentRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class CategoryViewModel (
        private val category: Category,
        private val cyrizoConcierge: CyrizoConcierge,
        private val contentRepository: ContentRepository,
        private val contentViewer: ContentViewer,
        private val resourceProvider: ResourceProvider,
        private val modelConverter: ModelConverter) : ViewModel(), PagedResultCallback<Content> {

    /**
     * Receives a readable message when a request fails, except when the user has opted out.
     */
    interface FeedErrorDisplayer {
        fun onError(err: String)
    }

    /**
     * Handle for the current request. While it is non-null, requestContent does nothing, and
     * reaching the end of the list calls getMore on it.
     */
    private var contentResult: ContentResult? = null
    /**
     * Set by refresh, then invoked once and cleared by the next onSuccess or onException.
     */
    private var onRefreshFinishedCallback: (() -> Unit)? = null
    private var feedErrorDisplayer: FeedErrorDisplayer? = null
    /**
     * Set by onLoadedAllItems. While it is true, reaching the end of the list fetches nothing
     * more.
     */
    private var loadedAll = false
    /**
     * The data source last handed over by the factory lambda, kept so it can be invalidated when
     * fresh data arrives.
     */
    private var contentDataSource: DataSource<Int, BaseTemplate>? = null
    /**
     * Becomes true on the first emission of the paged list and is never reset.
     */
    private var gotLocal = false
    /**
     * Becomes true after the first successful network response.
     */
    private var loadedContent = false
    /**
     * Posts true only after a successful response with zero items. The init block and every error
     * post false.
     */
    val isNoData: LiveData<Boolean> = MutableLiveData()
    /**
     * Last value seen by visibilityChange, so repeated calls with the same value do nothing.
     */
    private var lastVisibility = false
    // Removes the feed observer of the last getFeedContent, so it does not outlive this model.
    private var removeFeedObserver: () -> Unit = {}

    init {
        loadedAll = false
        (isNoData as MutableLiveData<Boolean>).postValue(false)
    }

    companion object {
        const val PAGE_SIZE = 20
        const val PRE_FETCH_DISTANCE = 10
        /**
         * The first load asks for one page of 20 items. Further loading starts once access comes
         * within 10 items of the loaded edge.
         */
        const val INITIAL_LOAD_SIZE = PAGE_SIZE
    }

    /**
     * Each call builds a new LiveData, resets loadedAll and replaces the observer of the previous
     * call.
     */
    fun getFeedContent(): LiveData<PagedList<BaseTemplate>> {
        loadedAll = false
        val config = (PagedList.Config.Builder())
                .setInitialLoadSizeHint(INITIAL_LOAD_SIZE)
                .setPageSize(PAGE_SIZE)
                .setEnablePlaceholders(true)
                .setPrefetchDistance(PRE_FETCH_DISTANCE)
                .build()
        val typeList = mutableListOf<Any?>()

        cyrizoConcierge.cyrizoViewProviders?.forEach {
            typeList.add(it.contentType)
        }

        Logger.d("Category: $category, returning LivePagedList")
        // The lambda stores each data source passed to it, so later invalidations hit the current
        // one.
        return LivePagedListBuilder<Int, BaseTemplate>(BaseTemplateDataSource.getFactory(category.name, contentRepository, modelConverter) { contentDataSource = it }, config)
                .setBoundaryCallback(object : PagedList.BoundaryCallback<BaseTemplate>() {
                    override fun onZeroItemsLoaded() {
                        Logger.d("onZeroItemsLoaded()")
                        // An empty local list triggers the first network request.
                        requestContent()
                    }

                    override fun onItemAtEndLoaded(itemAtEnd: BaseTemplate) {
                        Logger.d("Category: $category, onItemAtEndLoaded() ")
                        // contentResult is null until requestContent has run, so nothing is
                        // fetched before that.
                        if (!loadedAll) contentResult?.getMore(this@CategoryViewModel)
                    }
                })
                .build().also {
                    // observeForever is not tied to a lifecycle, so this observer is removed when
                    // a later call replaces it or the model is cleared.
                    removeFeedObserver()
                    it.observeForever(object: Observer<PagedList<BaseTemplate>> {
                        override fun onChanged(pagedList: PagedList<BaseTemplate>?) {
                            Logger.d("Category: $category, got local data, loadedContent = $loadedAll gotLocal = $gotLocal")
                            // If the network answered before local data first appeared, reload
                            // now. After the first emission this cannot fire again, because
                            // gotLocal stays true.
                            if (loadedContent && !gotLocal) {
                                contentDataSource?.invalidate()
                            }
                            gotLocal = true
                        }
                    }.also { observer -> removeFeedObserver = { it.removeObserver(observer) } })
                }
    }

    override fun onCleared() {
        removeFeedObserver()
    }

    /**
     * Dropping contentResult lets requestContent start a new first-page request instead of keeping
     * the old handle.
     */
    fun refresh(refreshResultListener: () -> Unit = {}) {
        loadedAll = false
        contentResult = null
        requestContent()
        onRefreshFinishedCallback = refreshResultListener
    }

    fun clean() {
        // Stops visibility tracking. A later visibilityChange(true, items) can start it again.
        contentViewer.stop()
    }

    private fun requestContent() {
        if(contentResult == null) {
            val paramsBuilder = ContentParameters.Builder().setPaging(PAGE_SIZE, 0).setCaching(category.name, PAGE_SIZE)

            // ONLY if its NOT the DEFAULT tab will we add labels into the request
            if (!category.name.equals(resourceProvider.getString(R.string.cyrizo_con_default_tab_name), true)) {
                // The default-tab check ignores case. Two or more labels are combined with And. A
                // single label is passed as its plain string, so labels ["news"] give
                // setLabels("news"). With no labels, no label filter is set.
                val variables = category.labels.map { Variable.of(it) }
                if (variables.size > 1) {
                    paramsBuilder.setLabels(And.of(variables))
                } else if (variables.size == 1) {
                    paramsBuilder.setLabels(category.labels.first())
                }
            }

            val params = paramsBuilder.setRichTextContent(true).build()
            // The repository reports back through this model's onSuccess, onException and
            // onLoadedAllItems.
            contentResult = contentRepository.getContent(params, this)
        }
    }

    fun setFeedErrorDisplayer(feedErrorDisplayer: FeedErrorDisplayer) {
        this.feedErrorDisplayer = feedErrorDisplayer
    }

    override fun onSuccess(items: ArrayList<Content>, pagination: Pagination) {
        Logger.d("Category: $category, onSuccess() items count: ${items.size}")
        onRefreshFinishedCallback?.invoke()
        onRefreshFinishedCallback = null
        loadedContent = true
        // If the list has already emitted, invalidate it so it reloads now. Otherwise the observer
        // does this on its first emission.
        if (gotLocal) {
            Logger.d("Category: $category, gotLocal = true, invalidating content data source")
            contentDataSource?.invalidate()
        }
        (isNoData as MutableLiveData<Boolean>).postValue(items.size == 0)
    }

    override fun onException(exception: CyrizoException) {
        Logger.exception(this::class.java.simpleName, exception)
        // These two errors drop authentication without logging out.
        if(exception is NotConnectedException || exception is APIUsageExceededException){
            cyrizoConcierge.unauthenticateWithoutLogout(exception)
        }
        onRefreshFinishedCallback?.invoke()
        onRefreshFinishedCallback = null
        // An opted-out user sees no message, but the refresh listener above has still run.
        if (exception !is UserOptedOutException) {
            feedErrorDisplayer?.onError(resourceProvider.getString(R.string.cyrizo_con_generic_error))
        }
        (isNoData as MutableLiveData<Boolean>).postValue(false)
    }

    override fun onLoadedAllItems() {
        loadedAll = true
    }

    fun visibilityChange(visible: Boolean, visibleItems: List<BaseTemplate>? = null) {
        // Only a change of visibility acts. Becoming visible with items starts ContentViewer on an
        // IO scope and queues those items. Becoming visible without items, or hidden, stops it.
        // lastVisibility is updated in every case.
        if (visible != lastVisibility) {
            lastVisibility = visible
            if (visible && visibleItems != null) {
                contentViewer.start(CoroutineScope(Dispatchers.IO))
                contentViewer.queueVisibilityEvent(ContentViewer.VisibilityEvent(visibleItems))
            } else {
                contentViewer.stop()
            }
        }
    }

    fun onScroll(visibleItems: List<BaseTemplate>) {
        // Scroll events are dropped while the viewer is stopped.
        if (contentViewer.isRunning())
            contentViewer.queueVisibilityEvent(ContentViewer.VisibilityEvent(visibleItems))
    }
}
