/*
 * Builds CategoryViewModel instances for one category and creates their dependencies once, when
 * the factory is constructed. One ContentGetter is shared by ModelConverter and ContentRepository,
 * which also gets the kernel content DAO and the commons caching DAO. Every model from the same
 * factory shares the same repository, converter and ContentViewer.
 */
package com.cyrizo.concierge.viewmodels

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.content.Context

import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.android.kernel.ExperienceContentAnalytics
import com.cyrizo.android.kernel.db.KernelDatabase
import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.CyrizoViewProviderGetter
import com.cyrizo.concierge.ResourceProvider
import com.cyrizo.concierge.analytics.ContentViewer
import com.cyrizo.concierge.models.Category
import com.cyrizo.concierge.repository.ModelConverter
import com.cyrizo.concierge.repository.content.ContentGetter
import com.cyrizo.concierge.repository.content.ContentRepository
import com.cyrizo.internal.db.CommonsDatabase

class CategoryViewModelFactory (context: Context, cyrizoViewProviderGetter: CyrizoViewProviderGetter, private val category: Category) : ViewModelProvider.Factory {

    private val contentGetter = ContentGetter(context)
    /**
     * Obtained through CyrizoConcierge.with using the same context as the other dependencies.
     */
    private val cyrizoConcierge = CyrizoConcierge.with(context)
    private val contentRepository = ContentRepository(contentGetter, KernelDatabase.getDatabase(context).contentDao(), CommonsDatabase.getDatabase(context).cachingEntryDAO())
    private val resourceProvider = ResourceProvider(context)
    private val modelConverter = ModelConverter(contentGetter, cyrizoViewProviderGetter)
    private val contentViewer = ContentViewer(ContentAnalytics(context), ExperienceContentAnalytics(context))

    /**
     * Accepts CategoryViewModel or any supertype of it and throws IllegalArgumentException for any
     * other class. The cast back to T is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CategoryViewModel::class.java))
            return CategoryViewModel(category, cyrizoConcierge, contentRepository, contentViewer, resourceProvider, modelConverter) as T
        else
            throw IllegalArgumentException("ViewModel Not Found")
    }
}
