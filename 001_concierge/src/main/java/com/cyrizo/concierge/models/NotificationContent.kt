package com.cyrizo.concierge.models

/**
 * A notification's content converted to its template, with the time it was received.
 */
data class NotificationContent(val baseTemplate: BaseTemplate, val timestamp: Long)
