/*
 * Holds the content of a notifications opt-in screen as Android resource IDs: a title, three
 * image-and-body items, a disclaimer, and continue and skip labels. Every field has a default, so
 * a no-argument constructor yields the full standard content.
 */
package com.cyrizo.concierge.guidedoptin.presentation.model

import androidx.annotation.StringRes
import com.cyrizo.concierge.R

/**
 * Callers can override any single field by named argument or copy and keep the rest; info keeps
 * the three items in the listed order.
 */
data class NotificationsOptIn(
    val exclude: Boolean = false,
    @StringRes val title: Int = R.string.cyrizo_guided_notification_title,
    val info: List<NotificationsOptInItem> = listOf(
        NotificationsOptInItem(
            image = R.drawable.cyrizo_guided_notifications_img_one,
            body = R.string.cyrizo_guided_notification_body_one
        ),
        NotificationsOptInItem(
            image = R.drawable.cyrizo_guided_notifications_img_two,
            body = R.string.cyrizo_guided_notification_body_two
        ),
        NotificationsOptInItem(
            image = R.drawable.cyrizo_guided_notifications_img_three,
            body = R.string.cyrizo_guided_notification_body_three
        )
    ),
    @StringRes val disclaimerText: Int = R.string.cyrizo_guided_notification_disclaimer_text,
    @StringRes val nextTitle: Int = R.string.cyrizo_guided_continue_text,
    @StringRes val skipTitle: Int = R.string.cyrizo_guided_skip_text
)
