/*
 * Describes the opt-out step as Android resource IDs: a title, three explanations each with an
 * image, and labels to confirm or cancel.
 */
package com.cyrizo.concierge.guidedoptin.presentation.model

import com.cyrizo.concierge.R

/**
 * Every field has a default, so ConciergeOptOut() alone builds the full three-item screen.
 */
data class ConciergeOptOut(
  val title: Int = R.string.cyrizo_guided_opt_out_title,
  val info: List<ConciergeOptOutItem> = listOf(
    ConciergeOptOutItem(R.drawable.cyrizo_guided_opt_out_img_one, R.string.cyrizo_guided_opt_out_body_one),
    ConciergeOptOutItem(R.drawable.cyrizo_guided_opt_out_img_two, R.string.cyrizo_guided_opt_out_body_two),
    ConciergeOptOutItem(R.drawable.cyrizo_guided_opt_out_img_three, R.string.cyrizo_guided_opt_out_body_three)
  ),
  val confirmTitle: Int = R.string.cyrizo_con_opt_out,
  val cancelTitle: Int = R.string.cyrizo_con_cancel
)
