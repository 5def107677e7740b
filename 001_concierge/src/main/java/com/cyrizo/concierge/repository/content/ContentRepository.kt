/*
 * Reads content rows that belong to a cache key, and passes other content requests on to a
 * ContentGetter. Both cache methods first turn the key into content ids through cachingEntryDao.
 * They then run a raw SQL query built from those ids and the wanted types against contentDao. The
 * count method lets SQL do the counting. The list method reads every matching row and pages the
 * result in memory by each caching entry's sequence.
 */
package com.cyrizo.concierge.repository.content

import android.arch.persistence.db.SimpleSQLiteQuery
import com.cyrizo.android.kernel.db.dao.ContentDao
import com.cyrizo.android.kernel.models.Content
import com.cyrizo.android.kernel.models.results.ContentResult
import com.cyrizo.android.kernel.utilities.ContentParameters
import com.cyrizo.commons.library.api.results.callbacks.PagedResultCallback
import com.cyrizo.internal.db.CachingEntryDAO

class ContentRepository(
      private val contentGetter: ContentGetter,
      private val contentDao: ContentDao,
      private val cachingEntryDao: CachingEntryDAO
) {

   fun getContent(contentParameters: ContentParameters,
                  pagedResultCallback: PagedResultCallback<Content>): ContentResult {
      // Pure delegation: the parameters and the callback go to contentGetter unchanged, and its
      // result is returned as it is.
      return contentGetter.getContent(contentParameters, pagedResultCallback)
   }

   // Builds a SQL list literal such as ('a','b'), escaping embedded quotes
   private fun joinListToString(list: List<String>): String {
      // Each item is wrapped in single quotes and its inner quotes are doubled, so a'b becomes
      // 'a''b'. An empty list gives ().
      return list.joinToString(",","(",")"){"'${it.replace("'", "''")}'"}
   }

   private fun getQuery(
         including: List<String>,
         includingType: List<String>,
         limit: Int,
         offset: Int): SimpleSQLiteQuery {
      return SimpleSQLiteQuery(
            "SELECT * FROM content WHERE " +
                  "id IN ${joinListToString(including)} " +
                  "AND type IN ${joinListToString(includingType)} " +
                  "LIMIT $limit " +
                  "OFFSET $offset")
   }

   private fun getCountQuery(
         including: List<String>,
         includingType: List<String>): SimpleSQLiteQuery {
      return SimpleSQLiteQuery(
            "SELECT COUNT(*) FROM content WHERE " +
                  "id IN ${joinListToString(including)} " +
                  "AND type IN ${joinListToString(includingType)}")
   }

   fun getByCacheIdCount(cacheId: String,
                         includingType: List<String>): Long {
      val cachingEntryList = cachingEntryDao.getByKey(cacheId)
      val cachedIds: MutableList<String> = mutableListOf()

      for (e in cachingEntryList)
         cachedIds.add(e.contentId)

      // Duplicate ids from several entries do not inflate the count, because IN matches each
      // content row only once.
      return contentDao.getCountRaw(getCountQuery(cachedIds, includingType))
   }

   fun getByCacheId(cacheId: String,
                    includingType: List<String>,
                    limit: Int, offset: Int): List<Content> {
      // Pairs a row with its cache sequence so that the rows can be sorted after the query.
      data class ContentWrapper(
            val sequence: Int,
            val content: Content)

      val cachingEntryList = cachingEntryDao.getByKey(cacheId)
      val cachedIds: MutableList<String> = mutableListOf()

      cachingEntryList.forEach { cachedIds.add(it.contentId) }

      val contentWrapperList = mutableListOf<ContentWrapper>()
      // Every matching row is read (a limit of -1 has none), so the page is cut after sorting.
      val contentList = contentDao.getRaw(getQuery(cachedIds, includingType, -1, 0))

      contentList.forEach { content ->
         cachingEntryList.firstOrNull { it.contentId == content.id }?.let {
            contentWrapperList.add(ContentWrapper(it.sequence, content))
         }
      }

      // The query itself has no ORDER BY, so the rows are sorted by sequence before the page is
      // taken, and the pages follow the cache's order.
      return contentWrapperList.sortedBy { it.sequence }.drop(offset).take(limit).map { it.content }
   }

}
