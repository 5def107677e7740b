/*
 * Read-only image and body strings for one opt-out page item.
 */
package com.cyrizo.concierge.guidedoptin.domain.entity

interface ConciergeOptOutItemEntity {
    val image: String
    val body: String
}
