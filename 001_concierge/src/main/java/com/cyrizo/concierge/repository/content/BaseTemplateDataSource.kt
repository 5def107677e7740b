package com.cyrizo.concierge.repository.content

import android.arch.paging.DataSource
import android.arch.paging.PositionalDataSource
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.models.BaseTemplate
import com.cyrizo.concierge.repository.ModelConverter

/**
 * Positional paging source over cached content for one cacheId, limited to the converter's
 * supported types minus excludeList.
 */
class BaseTemplateDataSource(
    private val cacheId: String,
    private val contentRepository: ContentRepository,
    private val modelConverter: ModelConverter
): PositionalDataSource<BaseTemplate>() {
    companion object {
        fun getFactory(
            cacheId: String,
            contentRepository: ContentRepository,
            modelConverter: ModelConverter,
            onCreate: (DataSource<Int, BaseTemplate>) -> Unit
        ): DataSource.Factory<Int, BaseTemplate> {
            // Each create() builds a fresh source and hands it to onCreate, so the caller can keep
            // a handle to the current source after invalidation replaces it.
            return object: DataSource.Factory<Int, BaseTemplate>() {
                override fun create(): DataSource<Int, BaseTemplate> {
                    val dataSource =
                        BaseTemplateDataSource(cacheId, contentRepository, modelConverter)
                    onCreate.invoke(dataSource)
                    return dataSource
                }
            }
        }

        /**
         * Types in this list are never paged, even when the converter supports them.
         */
        val excludeList = listOf(
            ConciergeConstants.SURVEY_CONTENT_TYPE,
            ConciergeConstants.ONBOARDING_CONTENT_TYPE
        )
    }

    /**
     * Rows left out so far because they failed conversion; later pages are read that many rows
     * further on, so each position stays on its own item.
     */
    private var droppedRows = 0

    private val query: (startPosition: Int, loadSize: Int) -> List<BaseTemplate> =
        { startPosition: Int, loadSize: Int ->
            val list = contentRepository.getByCacheId(
                cacheId,
                getSupportedTypeList(),
                loadSize,
                startPosition + droppedRows
            )

            Logger.d(
                "limit: $loadSize, offset: $startPosition, got content: $list"
            )

            list.map {
                // Conversion may return null. Those items are dropped, so a page can come back
                // shorter than loadSize.
                modelConverter.contentToBaseTemplate(it).also { baseTemplate ->
                    Logger.d("basetemplate mapped: ${baseTemplate?.content?.id}")
                }
            }
                .filterNotNull()
                .also { droppedRows += list.size - it.size }
        }

    override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<BaseTemplate>) {
        Logger.d(
            "Category: $cacheId, loadRange() start: ${params.startPosition} size: ${params.loadSize}"
        )

        // No size check here, so a range shortened by failed conversions is passed through as is;
        // the next range starts past the rows it left out.
        callback.onResult(query.invoke(params.startPosition, params.loadSize))
    }

    override fun loadInitial(
        params: LoadInitialParams,
        callback: LoadInitialCallback<BaseTemplate>
    ) {
        val totalCount = contentRepository.getByCacheIdCount(cacheId, getSupportedTypeList())
            .toInt()
        val startPos = computeInitialLoadPosition(params, totalCount)
        val loadSize = computeInitialLoadSize(params, startPos, totalCount)

        Logger.d(
            "Category: $cacheId, loadInitial() startPos: $startPos, " +
                "totalCount: $totalCount, loadSize: $loadSize"
        )

        val newFetchedItems = query.invoke(startPos, loadSize)
        // The callback requires the list to match the promised size and position. With totalCount
        // 10 and loadSize 10, getting 9 items for one failed conversion gives a total of 9, as
        // that row is left out for good; any other shortfall invalidates the source instead.
        if (newFetchedItems.size + droppedRows == loadSize) {
            callback.onResult(newFetchedItems, startPos, totalCount - droppedRows)
        } else {
            // Fewer items than expected: drop this source so a fresh one is created
            Logger.d("Category: $cacheId, invalidating data source!")
            invalidate()
        }
    }

    /**
     * Used for both the count and the page query, so totalCount and the loaded rows are filtered
     * the same way.
     */
    internal fun getSupportedTypeList(): List<String> =
        modelConverter
            .getSupportedTypes()
            .filter {
                !excludeList.contains(it)
            }
}
