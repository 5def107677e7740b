/*
 * Read-only image and body strings for one notifications page item.
 */
package com.cyrizo.concierge.guidedoptin.domain.entity

interface NotificationsOptInItemEntity {
    val image: String
    val body: String
}
