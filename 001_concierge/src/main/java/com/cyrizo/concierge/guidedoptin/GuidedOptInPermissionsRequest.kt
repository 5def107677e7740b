package com.cyrizo.concierge.guidedoptin

/**
 * @exclude
 *
 * [GuidedOptIn] attached activities should implement this interface
 */

interface GuidedOptInPermissionsRequest {
    /**
     * @exclude
     *
     * Called by the [GuidedOptIn] fragments to request the location permission
     */
    fun requestLocationPermission()
}
