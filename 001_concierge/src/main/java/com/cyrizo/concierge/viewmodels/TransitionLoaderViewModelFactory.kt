/*
 * Creates TransitionLoaderViewModel in the same way as the opt-in factory. It looks up a concierge
 * and builds a ResourceProvider from the stored context on every create call. Any other requested
 * class raises IllegalArgumentException.
 */
package com.cyrizo.concierge.viewmodels

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.content.Context

import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.ResourceProvider

internal class TransitionLoaderViewModelFactory(
    private val context: Context
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TransitionLoaderViewModel::class.java)) {
            // The context is passed exactly as given, not converted to the application context.
            return TransitionLoaderViewModel(
                CyrizoConcierge.with(context),
                ResourceProvider(context)
            ) as T
        }
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
