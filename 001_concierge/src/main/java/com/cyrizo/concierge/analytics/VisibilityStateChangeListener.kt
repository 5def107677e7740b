package com.cyrizo.concierge.analytics

/**
 * Callback that receives the new visibility state, true when visible.
 */
interface VisibilityStateChangeListener {

    fun onVisibilityStateChange(visible: Boolean)
}
