/*
 * Pairs one image string with one body string as a single entry of the location opt-in list.
 */
package com.cyrizo.concierge.guidedoptin.data.model.json

import com.cyrizo.concierge.guidedoptin.domain.entity.LocationOptInItemEntity

/**
 * LocationOptInItemModel
 *
 * This class implements the [LocationOptInItemEntity].
 */
data class LocationOptInItemModel(
        override val image: String,
        override val body: String
) : LocationOptInItemEntity {

    /**
     * Both fields print in declaration order, and the value is used as is, with no quoting.
     */
    override fun toString(): String {
        return "LocationOptInItemModel(image=$image, body=$body)"
    }
}
