/*
 * Describes the benefits step only through Android string and drawable resource IDs, so the shown
 * text comes from app resources and not from these fields.
 */
package com.cyrizo.concierge.guidedoptin.presentation.model

import com.cyrizo.concierge.R

/**
 * Every field has a default, so BenefitsOptIn() gives three items in order one, two, three and a
 * checkbox flag set to true; copy() can change any single part.
 */
data class BenefitsOptIn(
  val title: Int = R.string.cyrizo_guided_benefits_title,
  val content: List<BenefitsOptInItem> = listOf(
      BenefitsOptInItem(R.drawable.cyrizo_guided_benefits_img_one, R.string.cyrizo_guided_benefits_body_one),
      BenefitsOptInItem(R.drawable.cyrizo_guided_benefits_img_two, R.string.cyrizo_guided_benefits_body_two),
      BenefitsOptInItem(R.drawable.cyrizo_guided_benefits_img_three, R.string.cyrizo_guided_benefits_body_three)
  ),
  val disclaimer: Int = R.string.cyrizo_guided_benefits_disclaimer,
  val disclaimerCheckBox: Boolean = true,
  val buttonTitle: Int = R.string.cyrizo_guided_continue_text
)
