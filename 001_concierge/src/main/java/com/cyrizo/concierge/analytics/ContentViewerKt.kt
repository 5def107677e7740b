/*
 * Shared values for ContentViewer: the view delay in milliseconds and its log tag.
 */
@file:JvmName("ContentViewerKt")

package com.cyrizo.concierge.analytics

const val VIEWING_THRESHOLD = 250L

internal var TAG_CONTENT_VIEWER = "ContentViewer"
