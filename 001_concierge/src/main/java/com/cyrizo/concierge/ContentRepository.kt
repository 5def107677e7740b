package com.cyrizo.concierge

import android.arch.paging.DataSource
import android.arch.paging.PositionalDataSource
import android.content.Context

import com.cyrizo.android.kernel.db.dao.ContentDao
import com.cyrizo.android.kernel.models.Content
import com.cyrizo.android.kernel.models.results.ContentResult
import com.cyrizo.android.kernel.utilities.ContentParameters
import com.cyrizo.commons.library.api.results.callbacks.PagedResultCallback
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.models.BaseTemplate
import com.cyrizo.internal.db.CommonsDatabase

class ContentRepository(
        private val context: Context,
        val contentDao: ContentDao,
        private val cyrizoViewProviderGetter: CyrizoViewProviderGetter
) {
    // This method is responsible for just simply initiating fetching via SDK
    fun getContent(contentParameters: ContentParameters, pagedResultCallback: PagedResultCallback<Content>): ContentResult {
        // The application context is passed so the SDK request does not hold on to an Activity.
        return Content.get(context.applicationContext, contentParameters, pagedResultCallback)
    }

    // This method is responsible for getting a factory of data sources for the given cache id
    fun getContentLocal(cacheId: String, onCreate: (DataSource<Int, BaseTemplate>) -> Unit): DataSource.Factory<Int, BaseTemplate> {
        return BaseTemplateDataSource.getFactory(cacheId, cyrizoViewProviderGetter, contentDao, context, onCreate)
    }

    fun removeContent(ids: List<String>) {
        contentDao.deleteByIds(ids)
    }

    /**
     * This data source class takes care of paging the templates of a cache id from the local database.
     */
    internal class BaseTemplateDataSource(private val cacheId: String, private val cyrizoViewProviderGetter: CyrizoViewProviderGetter, private val contentDao: ContentDao, private val context: Context) : PositionalDataSource<BaseTemplate>() {
        /** Rows that failed to map so far, left out of the count and skipped by later pages. */
        private var droppedRows = 0

        /**
         * The query takes the offset first and the limit second, while the DAO takes the limit
         * first and the offset second. Content that BaseTemplate.fromContent cannot map is
         * dropped, so a result can hold fewer items than the limit; later pages are read that many
         * rows further on.
         */
        private val query: (Int, Int) -> List<BaseTemplate> = { offset, limit ->
            contentDao.getByCacheId(context, cacheId, limit, offset + droppedRows).also { Logger.d("limit: $limit, offset: $offset, got content: $it") }.also { rows -> droppedRows += rows.size }.asSequence()
                    .map { BaseTemplate.fromContent(cyrizoViewProviderGetter, it, context).also { Logger.d("basetemplate mapped: ${it?.content?.id}") } }
                    .filterNotNull()
                    .toList().also {
                        droppedRows -= it.size
                        Logger.d("Category: $cacheId, templates after mapping: ${it.map { it.content.sequence }}")
                    }
        }

        companion object {
            fun getFactory(cacheId: String, cyrizoViewProviderGetter: CyrizoViewProviderGetter, contentDao: ContentDao, context: Context, onCreate: (DataSource<Int, BaseTemplate>) -> Unit): Factory<Int, BaseTemplate> {
                return object : Factory<Int, BaseTemplate>() {
                    override fun create(): DataSource<Int, BaseTemplate> {
                        // onCreate gets every new source, including the ones created after an
                        // invalidation, so callers can keep a reference to the current source.
                        return BaseTemplateDataSource(cacheId, cyrizoViewProviderGetter, contentDao, context).also(onCreate)
                    }
                }
            }
        }

        /**
         * The total is the number of caching entries for this cache id, not the number of rows
         * that map to templates. It can therefore be larger than what query returns.
         */
        fun count(): Int = CommonsDatabase.getDatabase(context).cachingEntryDAO().getIdsByCachingKey(cacheId).size

        override public fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<BaseTemplate>) {
            Logger.d("Category: $cacheId, loadRange() start: ${params.startPosition} size: ${params.loadSize}")
            // Range loads pass the result through even when it is short, so only the initial load
            // checks the size.
            callback.onResult(query(params.startPosition, params.loadSize))
        }

        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<BaseTemplate>) {
            val totalCount = count()
            val startPos = PositionalDataSource.computeInitialLoadPosition(params, totalCount)
            val loadSize = PositionalDataSource.computeInitialLoadSize(params, startPos, totalCount)
            Logger.d("Category: $cacheId, loadInitial() startPos: $startPos, totalCount: $totalCount, loadSize: $loadSize")

            query(startPos, loadSize).run {
                // The paging library requires the initial result to fill loadSize exactly when a
                // total count is given. Content that failed to map is left out of the count for
                // good; any other shortfall means the cache and the stored rows disagree, so the
                // source is invalidated instead of reporting a wrong count.
                if (size + droppedRows == loadSize) {
                    callback.onResult(this, startPos, totalCount - droppedRows)
                } else {
                    Logger.d("Category: $cacheId, invalidating data source!")
                    invalidate()
                }
            }
        }
    }
}
