package com.cyrizo.concierge.guidedoptin

import android.support.v4.app.DialogFragment

/**
 * @exclude
 *
 * [GuidedOptIn] attached activities should implement this interface
 */

interface GuidedOptInFlowListener {
    /**
     * @exclude
     *
     * Called by the [GuidedOptIn] fragments to open new dialog fragments
     */
    fun openDialogFragment(dialog: DialogFragment)
}
