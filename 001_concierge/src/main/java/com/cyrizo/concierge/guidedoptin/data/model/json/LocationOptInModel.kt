package com.cyrizo.concierge.guidedoptin.data.model.json

import com.cyrizo.concierge.guidedoptin.domain.entity.LocationOptInEntity

/**
 * LocationOptInModel
 *
 * This class implements the [LocationOptInEntity].
 *
 * Shows some benefits of location.
 */
data class LocationOptInModel(
        override val exclude: Boolean = false,
        override val title: String = "cyrizo_guided_location_title",
        override val info: List<LocationOptInItemModel> = listOf(
                LocationOptInItemModel("cyrizo_guided_location_img_one", "cyrizo_guided_location_body_one"),
                LocationOptInItemModel("cyrizo_guided_location_img_two", "cyrizo_guided_location_body_two"),
                LocationOptInItemModel("cyrizo_guided_location_img_three", "cyrizo_guided_location_body_three")
        ),
        override val next: String = "cyrizo_guided_continue_text",
        override val skip: String = "cyrizo_guided_skip_text"
) : LocationOptInEntity {

    /**
     * Prints the stored strings exactly as held, so unchanged defaults appear as their key names.
     * The info list renders through each item's own toString. Keep this in step with the
     * constructor when properties change.
     */
    override fun toString(): String {
        return "LocationOptInModel(exclude=$exclude, title=$title, info=$info, next=$next, skip=$skip)"
    }
}
