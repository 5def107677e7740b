/*
 * Read-only contract for the location page, with an exclude flag and skip and next strings.
 */
package com.cyrizo.concierge.guidedoptin.domain.entity

interface LocationOptInEntity {
    val exclude: Boolean
    val title: String
    val info: List<LocationOptInItemEntity>
    val skip: String
    val next: String
}
