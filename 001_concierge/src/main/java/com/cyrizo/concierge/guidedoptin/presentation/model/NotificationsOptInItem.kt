/*
 * Pairs a drawable with a body string, both as resource IDs.
 */
package com.cyrizo.concierge.guidedoptin.presentation.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class NotificationsOptInItem(
    @DrawableRes val image: Int,
    @StringRes val body: Int
)
