/*
 * Pairs one drawable resource ID with one string resource ID.
 */
package com.cyrizo.concierge.guidedoptin.presentation.model

data class BenefitsOptInItem(
  val image: Int,
  val body: Int
)
