/*
 * Creates SettingsViewModel for ViewModelProvider and rejects any other class with
 * IllegalArgumentException. It resolves the concierge once, from the application context, and
 * every view model it creates shares that instance.
 */
package com.cyrizo.concierge.viewmodels

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.content.Context

import com.cyrizo.concierge.CyrizoConcierge

internal class SettingsViewModelFactory(
    context: Context
) : ViewModelProvider.Factory {

    /**
     * The application context keeps the resolved concierge from holding the caller's context.
     */
    private val cyrizoConcierge = CyrizoConcierge.with(context.applicationContext)

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SettingsViewModel::class.java)) {
            return SettingsViewModel(cyrizoConcierge) as T
        }
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
