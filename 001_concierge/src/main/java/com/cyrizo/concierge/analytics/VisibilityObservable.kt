package com.cyrizo.concierge.analytics

/**
 * Lets listeners register and unregister to be told when something's visibility state changes.
 */
interface VisibilityObservable {

    fun registerVisibilityStateChangeListener(visibilityStateChangeListener: VisibilityStateChangeListener)

    fun unregisterVisibilityStateChangeListener(visibilityStateChangeListener: VisibilityStateChangeListener)
}
