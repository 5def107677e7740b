/*
 * Read-only contract for the opt-out page: a title, its items and two action strings.
 */
package com.cyrizo.concierge.guidedoptin.domain.entity

interface ConciergeOptOutEntity {
    val title: String
    val info: List<ConciergeOptOutItemEntity>
    val cancel: String
    val confirm: String
}
