/*
 * Describes the location step as Android resource IDs: a title, three image and body items, and
 * continue and skip labels. The continue label is the same string as BenefitsOptIn's button.
 */
package com.cyrizo.concierge.guidedoptin.presentation.model

import com.cyrizo.concierge.R

/**
 * exclude defaults to false and is the only field that is not a resource ID, so LocationOptIn()
 * builds the full default step.
 */
data class LocationOptIn(
  val exclude: Boolean = false,
  val title: Int = R.string.cyrizo_guided_location_title,
  val info: List<LocationOptInItem> = listOf(
    LocationOptInItem(R.drawable.cyrizo_guided_location_img_one, R.string.cyrizo_guided_location_body_one),
    LocationOptInItem(R.drawable.cyrizo_guided_location_img_two, R.string.cyrizo_guided_location_body_two),
    LocationOptInItem(R.drawable.cyrizo_guided_location_img_three, R.string.cyrizo_guided_location_body_three)
  ),
  val nextTitle: Int =  R.string.cyrizo_guided_continue_text,
  val skipTitle: Int = R.string.cyrizo_guided_skip_text
)
