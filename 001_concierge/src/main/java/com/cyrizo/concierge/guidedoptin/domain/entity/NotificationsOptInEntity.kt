/*
 * Read-only contract for the notifications page, shaped like the location page plus disclaimer
 * text.
 */
package com.cyrizo.concierge.guidedoptin.domain.entity

 interface NotificationsOptInEntity {
    val exclude: Boolean
    val title: String
    val info: List<NotificationsOptInItemEntity>
    val skip: String
    val next: String
    val disclaimerText: String
}
