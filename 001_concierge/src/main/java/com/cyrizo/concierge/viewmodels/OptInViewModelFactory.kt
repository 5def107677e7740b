/*
 * Creates OptInViewModel for ViewModelProvider, using the concierge obtained from the given
 * context and a ResourceProvider. Any other requested class is rejected with
 * IllegalArgumentException.
 */
package com.cyrizo.concierge.viewmodels

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.content.Context

import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.ResourceProvider

class OptInViewModelFactory(
    private val context: Context
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The isAssignableFrom check is what justifies the unchecked cast to T below.
        if (modelClass.isAssignableFrom(OptInViewModel::class.java)) {
            return OptInViewModel(
                CyrizoConcierge.with(context),
                ResourceProvider(context)
            ) as T
        }
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
