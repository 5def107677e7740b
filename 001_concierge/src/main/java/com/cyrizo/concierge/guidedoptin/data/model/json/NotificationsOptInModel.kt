package com.cyrizo.concierge.guidedoptin.data.model.json

import com.cyrizo.concierge.guidedoptin.domain.entity.NotificationsOptInEntity

/**
 * NotificationsOptInModel
 *
 * This class implements the [NotificationsOptInEntity].
 *
 * Shows some benefits of notifications in the app.
 */
data class NotificationsOptInModel(
        override val exclude: Boolean = false,
        override val title: String = "cyrizo_guided_notification_title",
        override val info: List<NotificationsOptInItemModel> = listOf(
                NotificationsOptInItemModel("cyrizo_guided_notification_img_one", "cyrizo_guided_notification_body_one"),
                NotificationsOptInItemModel("cyrizo_guided_notification_img_two", "cyrizo_guided_notification_body_two"),
                NotificationsOptInItemModel("cyrizo_guided_notification_img_three", "cyrizo_guided_notification_body_three")
        ),
        override val disclaimerText: String = "cyrizo_guided_notification_disclaimer_text",
        override val next: String = "cyrizo_guided_continue_text",
        override val skip: String = "cyrizo_guided_skip_text"
) : NotificationsOptInEntity {

    /**
     * Follows the constructor's property order, with disclaimerText after info, as in the
     * constructor. Each info item prints through NotificationsOptInItemModel.toString. A new
     * property must be added here too, or it will be left out of the output.
     */
    override fun toString(): String {
        return "NotificationsOptInModel(exclude=$exclude, title=$title, info=$info, disclaimerText=$disclaimerText, next=$next, skip=$skip)"
    }
}
