/*
 * Turns a GuidedOptInEntity, whose texts and images are resource names, into a GuidedOptIn holding
 * resource ids looked up with Resources.getIdentifier in the given package. The top-level map
 * builds each of the four sections through its own overload and logs the result. Every section
 * resolves its labels by name and falls back to a default name when the lookup returns 0, and it
 * maps its item list one to one. Item bodies that are blank or unknown fall back to
 * guidedEmptyString; item images have no fallback. The mapper holds no state, so one instance can
 * map any number of models.
 */
package com.cyrizo.concierge.guidedoptin.presentation.mapper

import android.content.res.Resources

import com.cyrizo.concierge.guidedoptin.benefitsDisclaimerDefault
import com.cyrizo.concierge.guidedoptin.benefitsTitleDefault
import com.cyrizo.concierge.guidedoptin.conciergeOptOutTitleDefault
import com.cyrizo.concierge.guidedoptin.guidedCancelDefault
import com.cyrizo.concierge.guidedoptin.guidedConfirmDefault
import com.cyrizo.concierge.guidedoptin.guidedContinueDefault
import com.cyrizo.concierge.guidedoptin.guidedEmptyString
import com.cyrizo.concierge.guidedoptin.guidedSkipDefault
import com.cyrizo.concierge.guidedoptin.locationTitleDefault
import com.cyrizo.concierge.guidedoptin.log
import com.cyrizo.concierge.guidedoptin.domain.entity.BenefitsOptInEntity
import com.cyrizo.concierge.guidedoptin.domain.entity.BenefitsOptInItemEntity
import com.cyrizo.concierge.guidedoptin.domain.entity.ConciergeOptOutEntity
import com.cyrizo.concierge.guidedoptin.domain.entity.ConciergeOptOutItemEntity
import com.cyrizo.concierge.guidedoptin.domain.entity.GuidedOptInEntity
import com.cyrizo.concierge.guidedoptin.domain.entity.LocationOptInEntity
import com.cyrizo.concierge.guidedoptin.domain.entity.LocationOptInItemEntity
import com.cyrizo.concierge.guidedoptin.domain.entity.NotificationsOptInEntity
import com.cyrizo.concierge.guidedoptin.domain.entity.NotificationsOptInItemEntity
import com.cyrizo.concierge.guidedoptin.notificationsDisclaimerTextDefault
import com.cyrizo.concierge.guidedoptin.notificationsTitleDefault
import com.cyrizo.concierge.guidedoptin.presentation.model.BenefitsOptIn
import com.cyrizo.concierge.guidedoptin.presentation.model.BenefitsOptInItem
import com.cyrizo.concierge.guidedoptin.presentation.model.ConciergeOptOut
import com.cyrizo.concierge.guidedoptin.presentation.model.ConciergeOptOutItem
import com.cyrizo.concierge.guidedoptin.presentation.model.GuidedOptIn
import com.cyrizo.concierge.guidedoptin.presentation.model.LocationOptIn
import com.cyrizo.concierge.guidedoptin.presentation.model.LocationOptInItem
import com.cyrizo.concierge.guidedoptin.presentation.model.NotificationsOptIn
import com.cyrizo.concierge.guidedoptin.presentation.model.NotificationsOptInItem

class DataToPresentationMapper {

    /**
     * Each argument comes from the overload matching that section's entity type, passed
     * positionally in the order the GuidedOptIn constructor takes them.
     */
    fun map(
        res: Resources,
        packageName: String,
        model: GuidedOptInEntity
    ): GuidedOptIn {

        val guidedOptIn = GuidedOptIn(
            map(res, packageName, model.benefits),
            map(res, packageName, model.location),
            map(res, packageName, model.notifications),
            map(res, packageName, model.conciergeOptOut)
        )

        false.log(tag = TAG, message = "Presentation Guided Opt-In model: $guidedOptIn")
        return guidedOptIn
    }

    /**
     * Resolves the benefits section: title, per-item image and body, disclaimer and button label,
     * keeping the check box flag unchanged.
     */
    fun map(
        res: Resources,
        packageName: String,
        entity: BenefitsOptInEntity
    ): BenefitsOptIn {
        // getIdentifier returns 0 when no string named entity.title exists in packageName; only
        // then is benefitsTitleDefault looked up. If that default is also absent, the title id
        // stays 0.
        val benefitsTitle = with(res.getIdentifier(entity.title, RESOURCE_TYPE_STRING, packageName)) {
            if (this == 0) res.getIdentifier(benefitsTitleDefault, RESOURCE_TYPE_STRING, packageName)
            else this
        }

        // One item per content entry, in the same order; an empty content list gives an empty item
        // list.
        val benefitsOptInItems = entity.content.map { benefitsOptInItemEntity: BenefitsOptInItemEntity ->
            val bodyRes = with(benefitsOptInItemEntity.body) {
                // Both a blank body and an unknown one end up with the id of guidedEmptyString.
                // For example, bodies "a", "" and an unknown "b" give [id of a, empty id, empty
                // id].
                if (isBlank()) res.getIdentifier(guidedEmptyString, RESOURCE_TYPE_STRING, packageName)
                else with(res.getIdentifier(benefitsOptInItemEntity.body, RESOURCE_TYPE_STRING, packageName)) {
                    if (this == 0) res.getIdentifier(guidedEmptyString, RESOURCE_TYPE_STRING, packageName)
                    else this
                }
            }
            // The image name is resolved as a drawable with no fallback, so an unknown name yields
            // 0 here.
            BenefitsOptInItem(
                res.getIdentifier(benefitsOptInItemEntity.image, RESOURCE_TYPE_DRAWABLE, packageName),
                bodyRes
            )
        }

        // Disclaimer falls back to benefitsDisclaimerDefault under the same 0 check as the title.
        val benefitsDisclaimer = with(res.getIdentifier(entity.disclaimer, RESOURCE_TYPE_STRING, packageName)) {
            if (this == 0) res.getIdentifier(benefitsDisclaimerDefault, RESOURCE_TYPE_STRING, packageName)
            else this
        }

        // The button label shares guidedContinueDefault with the location and notifications next
        // labels.
        val benefitsButtonTitle = with(res.getIdentifier(entity.buttonTitle, RESOURCE_TYPE_STRING, packageName)) {
            if (this == 0) res.getIdentifier(guidedContinueDefault, RESOURCE_TYPE_STRING, packageName)
            else this
        }

        return BenefitsOptIn(
            benefitsTitle,
            benefitsOptInItems,
            benefitsDisclaimer,
            entity.disclaimerCheckBox,
            benefitsButtonTitle
        )
    }

    /**
     * Resolves the location section the same way as benefits, with next and skip labels in place
     * of a disclaimer and button.
     */
    fun map(
        res: Resources,
        packageName: String,
        entity: LocationOptInEntity
    ): LocationOptIn {
        val locationTitle = with(res.getIdentifier(entity.title, RESOURCE_TYPE_STRING, packageName)) {
            if (this == 0) res.getIdentifier(locationTitleDefault, RESOURCE_TYPE_STRING, packageName)
            else this
        }

        // Items come from entity.info, one per entry and in order.
        val locationOptInItems = entity.info.map { locationOptInItemEntity: LocationOptInItemEntity ->
            val bodyRes = with(locationOptInItemEntity.body) {
                if (isBlank()) res.getIdentifier(guidedEmptyString, RESOURCE_TYPE_STRING, packageName)
                else with(res.getIdentifier(locationOptInItemEntity.body, RESOURCE_TYPE_STRING, packageName)) {
                    if (this == 0) res.getIdentifier(guidedEmptyString, RESOURCE_TYPE_STRING, packageName)
                    else this
                }
            }
            LocationOptInItem(
                res.getIdentifier(locationOptInItemEntity.image, RESOURCE_TYPE_DRAWABLE, packageName),
                bodyRes
            )
        }

        // An unknown next label falls back to guidedContinueDefault.
        val locationNext = with(res.getIdentifier(entity.next, RESOURCE_TYPE_STRING, packageName)) {
            if (this == 0) res.getIdentifier(guidedContinueDefault, RESOURCE_TYPE_STRING, packageName)
            else this
        }

        // An unknown skip label falls back to guidedSkipDefault, the same default the
        // notifications section uses.
        val locationSkip = with(res.getIdentifier(entity.skip, RESOURCE_TYPE_STRING, packageName)) {
            if (this == 0) res.getIdentifier(guidedSkipDefault, RESOURCE_TYPE_STRING, packageName)
            else this
        }

        // exclude is passed through as it is; only the resource names are resolved.
        return LocationOptIn(
            entity.exclude,
            locationTitle,
            locationOptInItems,
            locationNext,
            locationSkip
        )
    }

    /**
     * Resolves the notifications section: title, items, disclaimer text, next and skip, each name
     * with its own default.
     */
    fun map(
        res: Resources,
        packageName: String,
        entity: NotificationsOptInEntity
    ): NotificationsOptIn {
        val notificationsTitle = with(res.getIdentifier(entity.title, RESOURCE_TYPE_STRING, packageName)) {
            if (this == 0) res.getIdentifier(notificationsTitleDefault, RESOURCE_TYPE_STRING, packageName)
            else this
        }

        // Same body rule as the other sections: blank or unresolved names map to
        // guidedEmptyString.
        val notificationsOptInItems = entity.info.map { notificationsOptInItemEntity: NotificationsOptInItemEntity ->
            val bodyRes = with(notificationsOptInItemEntity.body) {
                if (isBlank()) res.getIdentifier(guidedEmptyString, RESOURCE_TYPE_STRING, packageName)
                else with(res.getIdentifier(notificationsOptInItemEntity.body, RESOURCE_TYPE_STRING, packageName)) {
                    if (this == 0) res.getIdentifier(guidedEmptyString, RESOURCE_TYPE_STRING, packageName)
                    else this
                }
            }
            NotificationsOptInItem(
                res.getIdentifier(notificationsOptInItemEntity.image, RESOURCE_TYPE_DRAWABLE, packageName),
                bodyRes
            )
        }

        // Disclaimer text falls back to notificationsDisclaimerTextDefault when the name isn't a
        // string in packageName.
        val notificationsDisclaimerText = with(res.getIdentifier(entity.disclaimerText, RESOURCE_TYPE_STRING, packageName)) {
            if (this == 0) res.getIdentifier(notificationsDisclaimerTextDefault, RESOURCE_TYPE_STRING, packageName)
            else this
        }

        val notificationsNext = with(res.getIdentifier(entity.next, RESOURCE_TYPE_STRING, packageName)) {
            if (this == 0) res.getIdentifier(guidedContinueDefault, RESOURCE_TYPE_STRING, packageName)
            else this
        }

        val notificationsSkip = with(res.getIdentifier(entity.skip, RESOURCE_TYPE_STRING, packageName)) {
            if (this == 0) res.getIdentifier(guidedSkipDefault, RESOURCE_TYPE_STRING, packageName)
            else this
        }

        // exclude is copied unchanged, as in the location section.
        return NotificationsOptIn(
            entity.exclude,
            notificationsTitle,
            notificationsOptInItems,
            notificationsDisclaimerText,
            notificationsNext,
            notificationsSkip
        )
    }

    /**
     * Resolves the opt-out section; unlike the others it carries no exclude flag and uses confirm
     * and cancel labels.
     */
    fun map(
        res: Resources,
        packageName: String,
        entity: ConciergeOptOutEntity
    ): ConciergeOptOut {
        val conciergeOptOutTitle = with(res.getIdentifier(entity.title, RESOURCE_TYPE_STRING, packageName)) {
            if (this == 0) res.getIdentifier(conciergeOptOutTitleDefault, RESOURCE_TYPE_STRING, packageName)
            else this
        }

        // Items follow entity.info one to one, with images resolved as drawables and no image
        // fallback.
        val conciergeOptOutItems = entity.info.map { conciergeOptOutItemEntity: ConciergeOptOutItemEntity ->
            val bodyRes = with(conciergeOptOutItemEntity.body) {
                if (isBlank()) res.getIdentifier(guidedEmptyString, RESOURCE_TYPE_STRING, packageName)
                else with(res.getIdentifier(conciergeOptOutItemEntity.body, RESOURCE_TYPE_STRING, packageName)) {
                    if (this == 0) res.getIdentifier(guidedEmptyString, RESOURCE_TYPE_STRING, packageName)
                    else this
                }
            }
            ConciergeOptOutItem(
                res.getIdentifier(conciergeOptOutItemEntity.image, RESOURCE_TYPE_DRAWABLE, packageName),
                bodyRes
            )
        }

        // Confirm falls back to guidedConfirmDefault and cancel to guidedCancelDefault, each only
        // when its own lookup returns 0.
        val conciergeOptOutConfirm = with(res.getIdentifier(entity.confirm, RESOURCE_TYPE_STRING, packageName)) {
            if (this == 0) res.getIdentifier(guidedConfirmDefault, RESOURCE_TYPE_STRING, packageName)
            else this
        }

        val conciergeOptOutCancel = with(res.getIdentifier(entity.cancel, RESOURCE_TYPE_STRING, packageName)) {
            if (this == 0) res.getIdentifier(guidedCancelDefault, RESOURCE_TYPE_STRING, packageName)
            else this
        }

        return ConciergeOptOut(
            conciergeOptOutTitle,
            conciergeOptOutItems,
            conciergeOptOutConfirm,
            conciergeOptOutCancel
        )
    }

}
