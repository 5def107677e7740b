/*
 * Pairs one image string with one body string as a single entry of the notifications opt-in list.
 */
package com.cyrizo.concierge.guidedoptin.data.model.json

import com.cyrizo.concierge.guidedoptin.domain.entity.NotificationsOptInItemEntity

/**
 * NotificationsOptInItemModel
 *
 * This class implements the [NotificationsOptInItemEntity].
 */
data class NotificationsOptInItemModel(
        override val image: String,
        override val body: String
) : NotificationsOptInItemEntity {

    /**
     * Both fields print in declaration order, and the value is used as is, with no quoting.
     */
    override fun toString(): String {
        return "NotificationsOptInItemModel(image=$image, body=$body)"
    }
}
