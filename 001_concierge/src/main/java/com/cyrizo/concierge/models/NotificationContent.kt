package com.cyrizo.concierge.models

/**
 * A notification's content, converted to its template, and a timestamp.
 */
data class NotificationContent(val baseTemplate: BaseTemplate, val timestamp: Long)
