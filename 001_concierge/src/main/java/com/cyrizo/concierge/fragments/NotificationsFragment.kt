package com.cyrizo.concierge.fragments

/**
 * Tag used to identify the notifications fragment.
 */
const val TAG_NOTIFICATION = "NotiFragment"
