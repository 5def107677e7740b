/*
 * Groups the four page contracts that together make up one guided opt-in flow.
 */
package com.cyrizo.concierge.guidedoptin.domain.entity

interface GuidedOptInEntity {
    val benefits: BenefitsOptInEntity
    val location: LocationOptInEntity
    val notifications: NotificationsOptInEntity
    val conciergeOptOut: ConciergeOptOutEntity
}
