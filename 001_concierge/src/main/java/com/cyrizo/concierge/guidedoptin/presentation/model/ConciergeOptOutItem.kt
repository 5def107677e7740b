/*
 * Holds one opt-out explanation as a drawable ID and a string ID.
 */
package com.cyrizo.concierge.guidedoptin.presentation.model

data class ConciergeOptOutItem(
  val image: Int,
  val body: Int
)
