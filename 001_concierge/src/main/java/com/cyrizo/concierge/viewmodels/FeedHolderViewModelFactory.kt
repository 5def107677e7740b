/*
 * Provides FeedHolderViewModel instances through a factory that builds one
 * CategorySettingsRepository when it is constructed, from the category DAO and project settings,
 * so every view model it creates shares that repository.
 */
package com.cyrizo.concierge.viewmodels

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.content.Context

import com.cyrizo.concierge.repository.ProjectSettingsGetter
import com.cyrizo.concierge.repository.category.CategoryDatabase
import com.cyrizo.concierge.repository.category.CategorySettingsRepository

class FeedHolderViewModelFactory(context : Context) : ViewModelProvider.Factory {

    private val categorySettingsRepository : CategorySettingsRepository

    init{
        // The !! makes construction throw a NullPointerException if getInstance returns null.
        val categoryDao = CategoryDatabase.getInstance(context)!!.categoryDao()
        categorySettingsRepository = CategorySettingsRepository(categoryDao, ProjectSettingsGetter(context))
    }
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if(modelClass.isAssignableFrom(FeedHolderViewModel::class.java)){
            return FeedHolderViewModel(categorySettingsRepository) as T
        }
        throw IllegalArgumentException("ViewModel Not Found")
    }

}
