/*
 * A ViewModel that only stores a concierge and a resource provider, adding no behaviour of its
 * own.
 */
package com.cyrizo.concierge.viewmodels

import android.arch.lifecycle.ViewModel

import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.ResourceProvider

internal class TransitionLoaderViewModel(
    private val cyrizoConcierge: CyrizoConcierge,
    private val resourceProvider: ResourceProvider
) : ViewModel()
