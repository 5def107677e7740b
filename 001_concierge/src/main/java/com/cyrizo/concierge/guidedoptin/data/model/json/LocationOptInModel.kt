/*
 * Describes the location opt-in content: an exclude flag, a title, a list of image and body
 * entries, and the continue and skip labels. Every parameter defaults to a package-level constant,
 * so calling the constructor with no arguments yields the full default content, including three
 * entries. Callers that supply only some fields keep the defaults for the rest.
 */
package com.cyrizo.concierge.guidedoptin.data.model.json

import com.cyrizo.concierge.guidedoptin.domain.entity.LocationOptInEntity
import com.cyrizo.concierge.guidedoptin.guidedContinueDefault
import com.cyrizo.concierge.guidedoptin.guidedSkipDefault
import com.cyrizo.concierge.guidedoptin.locationBodyOneDefault
import com.cyrizo.concierge.guidedoptin.locationBodyThreeDefault
import com.cyrizo.concierge.guidedoptin.locationBodyTwoDefault
import com.cyrizo.concierge.guidedoptin.locationImageOneDefault
import com.cyrizo.concierge.guidedoptin.locationImageThreeDefault
import com.cyrizo.concierge.guidedoptin.locationImageTwoDefault
import com.cyrizo.concierge.guidedoptin.locationTitleDefault

/**
 * LocationOptInModel
 *
 * This class implements the [LocationOptInEntity].
 *
 * Shows some benefits of location.
 */
data class LocationOptInModel(
        override val exclude: Boolean = false,
        override val title: String = locationTitleDefault,
        override val info: List<LocationOptInItemModel> = listOf(
                LocationOptInItemModel(locationImageOneDefault, locationBodyOneDefault),
                LocationOptInItemModel(locationImageTwoDefault, locationBodyTwoDefault),
                LocationOptInItemModel(locationImageThreeDefault, locationBodyThreeDefault)
        ),
        override val next: String = guidedContinueDefault,
        override val skip: String = guidedSkipDefault
) : LocationOptInEntity {

    /**
     * Each info entry prints through LocationOptInItemModel's own toString, so a default instance
     * shows info as a list of three image and body pairs inline.
     */
    override fun toString(): String {
        // All five constructor properties appear in declaration order. The equals, hashCode and
        // copy members that the data class generates still compare and copy these same five
        // properties.
        return "LocationOptInModel(exclude=$exclude, title=$title, info=$info, next=$next, skip=$skip)"
    }
}
