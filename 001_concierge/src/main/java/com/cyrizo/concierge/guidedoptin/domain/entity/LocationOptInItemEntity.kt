/*
 * Read-only image and body strings for one location page item.
 */
package com.cyrizo.concierge.guidedoptin.domain.entity

interface LocationOptInItemEntity {
    val image: String
    val body: String
}
