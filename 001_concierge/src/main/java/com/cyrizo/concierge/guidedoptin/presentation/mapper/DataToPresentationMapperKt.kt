/*
 * Resource type names and log tag the presentation mapper uses.
 */
package com.cyrizo.concierge.guidedoptin.presentation.mapper

const val RESOURCE_TYPE_DRAWABLE = "drawable"

const val RESOURCE_TYPE_STRING = "string"

const val TAG = "DataToPresentationMapper"
