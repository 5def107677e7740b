/*
 * Describes the notifications opt-in content: an exclude flag, a title, a list of image and body
 * entries, a disclaimer text, and the continue and skip labels. Every parameter defaults to a
 * package-level constant, and the two labels share their defaults with the location model. For
 * example, NotificationsOptInModel(exclude = true) keeps the default title, the three entries, the
 * disclaimer and both labels, and only exclude becomes true.
 */
package com.cyrizo.concierge.guidedoptin.data.model.json

import com.cyrizo.concierge.guidedoptin.domain.entity.NotificationsOptInEntity
import com.cyrizo.concierge.guidedoptin.guidedContinueDefault
import com.cyrizo.concierge.guidedoptin.guidedSkipDefault
import com.cyrizo.concierge.guidedoptin.notificationsBodyOneDefault
import com.cyrizo.concierge.guidedoptin.notificationsBodyThreeDefault
import com.cyrizo.concierge.guidedoptin.notificationsBodyTwoDefault
import com.cyrizo.concierge.guidedoptin.notificationsDisclaimerTextDefault
import com.cyrizo.concierge.guidedoptin.notificationsImageOneDefault
import com.cyrizo.concierge.guidedoptin.notificationsImageThreeDefault
import com.cyrizo.concierge.guidedoptin.notificationsImageTwoDefault
import com.cyrizo.concierge.guidedoptin.notificationsTitleDefault

/**
 * NotificationsOptInModel
 *
 * This class implements the [NotificationsOptInEntity].
 *
 * Shows some benefits of notifications in the app.
 */
data class NotificationsOptInModel(
        override val exclude: Boolean = false,
        override val title: String = notificationsTitleDefault,
        override val info: List<NotificationsOptInItemModel> = listOf(
                NotificationsOptInItemModel(notificationsImageOneDefault, notificationsBodyOneDefault),
                NotificationsOptInItemModel(notificationsImageTwoDefault, notificationsBodyTwoDefault),
                NotificationsOptInItemModel(notificationsImageThreeDefault, notificationsBodyThreeDefault)
        ),
        override val disclaimerText: String = notificationsDisclaimerTextDefault,
        override val next: String = guidedContinueDefault,
        override val skip: String = guidedSkipDefault
) : NotificationsOptInEntity {

    /**
     * Each info entry prints through NotificationsOptInItemModel's own toString, so a default
     * instance shows three image and body pairs inside the info list.
     */
    override fun toString(): String {
        // All six constructor properties appear in declaration order, with the disclaimer placed
        // between info and the two labels. The equals and hashCode that the data class generates
        // are still built from these same six properties.
        return "NotificationsOptInModel(exclude=$exclude, title=$title, info=$info, disclaimerText=$disclaimerText, next=$next, skip=$skip)"
    }
}
