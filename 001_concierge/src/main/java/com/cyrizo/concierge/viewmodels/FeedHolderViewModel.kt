/*
 * Exposes the category list from local storage as LiveData and lets callers trigger a remote sync
 * of category settings, both through CategorySettingsRepository.
 */
package com.cyrizo.concierge.viewmodels

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel

import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback
import com.cyrizo.concierge.models.Category
import com.cyrizo.concierge.models.CategorySettings
import com.cyrizo.concierge.repository.category.CategorySettingsRepository

class FeedHolderViewModel(private val categorySettingsRepository: CategorySettingsRepository) : ViewModel() {

    fun getCategories(): LiveData<List<Category>> = categorySettingsRepository.getCategorySettingsLocal()

    /**
     * The callback is optional, null by default, and passed to the repository unchanged.
     */
    fun syncCategories(objectResultCallBack: ObjectResultCallback<CategorySettings>? = null) = categorySettingsRepository.getCategorySettingsRemote(objectResultCallBack)
}
