/*
 * Holds the four opt-in section models together and exposes them through the properties
 * GuidedOptInEntity declares, so one object carries the benefits, location, notifications and
 * concierge opt-out content.
 */
package com.cyrizo.concierge.guidedoptin.data.model.json

import com.cyrizo.concierge.guidedoptin.domain.entity.GuidedOptInEntity

/**
 * GuidedOptInModel
 *
 * This class implements the [GuidedOptInEntity].
 */
data class GuidedOptInModel(
        override val benefits: BenefitsOptInModel,
        override val location: LocationOptInModel,
        override val notifications: NotificationsOptInModel,
        override val conciergeOptOut: ConciergeOptOutModel
) : GuidedOptInEntity {

    /**
     * Each nested section is printed through its own toString, so the whole tree appears on one
     * line.
     */
    override fun toString(): String {
        return "GuidedOptInModel(benefits=$benefits, location=$location, notifications=$notifications, conciergeOptOut=$conciergeOptOut)"
    }
}
