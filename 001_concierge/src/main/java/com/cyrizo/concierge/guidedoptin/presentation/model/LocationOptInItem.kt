/*
 * Holds one location item as a drawable ID and a string ID.
 */
package com.cyrizo.concierge.guidedoptin.presentation.model

data class LocationOptInItem(
  val image: Int,
  val body: Int
)
