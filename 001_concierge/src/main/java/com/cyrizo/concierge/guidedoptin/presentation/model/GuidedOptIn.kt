/*
 * Groups the four step models, and since there are no defaults, callers must pass all four.
 */
package com.cyrizo.concierge.guidedoptin.presentation.model

data class GuidedOptIn(
   val benefitsOptIn: BenefitsOptIn,
   val locationOptIn: LocationOptIn,
   val notificationsOptIn: NotificationsOptIn,
   val conciergeOptOut: ConciergeOptOut
)
