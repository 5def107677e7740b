/*
 * Gives ViewModelProvider a way to build GuidedOptInViewModel with the concierge passed in, since
 * that view model has no no-argument constructor.
 */
package com.cyrizo.concierge.guidedoptin.presentation.viewmodel

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.cyrizo.concierge.CyrizoConcierge

class GuidedOptInViewModelFactory(val cyrizoConcierge: CyrizoConcierge) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(GuidedOptInViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return GuidedOptInViewModel(cyrizoConcierge) as T
        }
        // Any class that GuidedOptInViewModel cannot be assigned to is rejected here.
        throw IllegalArgumentException("GuidedOptInViewModel Not Found")
    }
}
