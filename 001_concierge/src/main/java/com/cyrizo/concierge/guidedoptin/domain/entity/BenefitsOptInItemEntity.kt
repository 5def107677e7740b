/*
 * Read-only image and body strings for one benefits page item.
 */
package com.cyrizo.concierge.guidedoptin.domain.entity

interface BenefitsOptInItemEntity {
    val image: String
    val body: String
}
