/*
 * Warms the content cache in the background. It fetches category settings from the remote source,
 * then requests the first content page for the default tab and for each of the first few
 * categories. Each page uses the same cache key and labels the feed would use. All results arrive
 * through callbacks that only log. doWork returns success once the settings request is started,
 * whatever the callbacks later report.
 */
package com.cyrizo.concierge.services

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.cyrizo.android.kernel.db.KernelDatabase
import com.cyrizo.android.kernel.utilities.ContentParameters
import com.cyrizo.android.kernel.models.Content
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback
import com.cyrizo.commons.library.api.results.callbacks.PagedResultCallback
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.commons.library.models.internal.Pagination
import com.cyrizo.commons.library.utils.jbool_expressions.And
import com.cyrizo.commons.library.utils.jbool_expressions.Variable
import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Category
import com.cyrizo.concierge.models.CategorySettings
import com.cyrizo.concierge.repository.ProjectSettingsGetter
import com.cyrizo.concierge.repository.category.CategoryDatabase
import com.cyrizo.concierge.repository.category.CategorySettingsRepository
import com.cyrizo.concierge.repository.content.ContentGetter
import com.cyrizo.concierge.repository.content.ContentRepository
import com.cyrizo.concierge.viewmodels.CategoryViewModel
import com.cyrizo.internal.db.CommonsDatabase
import java.util.ArrayList

class PreloadingWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        Logger.d(PreloadingWorker::class.java.simpleName + ": Preloading worker running")
        // If the database or its DAO is null, the worker fails before any request is made.
        val categoryDao = CategoryDatabase.getInstance(applicationContext)?.categoryDao() ?: return Result.failure()

        //Load Category Settings
        val categorySettingsRepository =
            CategorySettingsRepository(categoryDao, ProjectSettingsGetter(applicationContext))
        val contentRepository =
                ContentRepository(ContentGetter(applicationContext), KernelDatabase.getDatabase(applicationContext).contentDao(), CommonsDatabase.getDatabase(applicationContext).cachingEntryDAO())

        categorySettingsRepository.getCategorySettingsRemote(object : ObjectResultCallback<CategorySettings> {
            override fun onSuccess(item: CategorySettings) {
                Logger.d(PreloadingWorker::class.java.simpleName + ": Successfully preloaded categories: ${item.categories}")
                // The default tab is requested first, with no category.
                loadContentPage(contentRepository = contentRepository)
                // Caps the categories preloaded: with 8 categories only the first 5 load, with 3
                // all load, and with none only the default tab loads.
                item.categories.subList(0, minOf(MAX_CATEGORY_PRELOAD, item.categories.size)).forEach { category ->
                    loadContentPage(category, contentRepository)
                }
            }

            // A settings failure is only logged: no content is requested, and the worker result
            // stays unchanged.
            override fun onException(exception: CyrizoException) {
                Logger.d(PreloadingWorker::class.java.simpleName + ": Error preloading categories")
            }
        })

        return Result.success()
    }

    /**
     * A null category means the default tab, which gets no labels and falls back to the default
     * tab name as its cache key.
     */
    private fun loadContentPage(category: Category? = null, contentRepository: ContentRepository) {
        val label = category?.name
        val parameters = ContentParameters.Builder()
                .apply {
                    // Offset 0 fetches only the first page, at the feed's page size.
                    setPaging(CategoryViewModel.PAGE_SIZE, 0L)
                    // Cached under the key the feed reads: the category name, or the default tab's.
                    setCaching(label ?: applicationContext.getString(R.string.cyrizo_con_default_tab_name), CategoryViewModel.PAGE_SIZE)
                    // Labels are set only for a category request, the way the feed sets them.
                    val labels = category?.labels?.toList() ?: emptyList()
                    // Labels ["a", "b"] become And(a, b), a single label ["a"] is passed as a
                    // plain string, and an empty list sets no labels.
                    if (labels.size > 1) setLabels(And.of(labels.map { Variable.of(it) })) else if (labels.size == 1) setLabels(labels.first())
                    setRichTextContent(true)
                }
                .build()
        // The returned items are not used here. Only the outcome is logged, tagged with the label,
        // which is null for the default tab.
        contentRepository.getContent(parameters, object : PagedResultCallback<Content> {
            override fun onSuccess(items: ArrayList<Content>, pagination: Pagination) {
                Logger.d(PreloadingWorker::class.java.simpleName + ": Successfully preloaded content for label: $label")
            }

            // Needs no action, because only one page is requested.
            override fun onLoadedAllItems() {
            }

            override fun onException(exception: CyrizoException) {
                Logger.d(PreloadingWorker::class.java.simpleName + ": Error preloading content for label: $label")
            }
        })
    }

    companion object {
        /**
         * Upper bound on categories preloaded after the default tab.
         */
        const val MAX_CATEGORY_PRELOAD = 5
    }
}
