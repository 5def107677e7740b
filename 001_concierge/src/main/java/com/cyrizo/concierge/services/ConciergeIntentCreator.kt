/*
 * Defines three steps for building a Notification from a Push: an Intent, then a PendingIntent,
 * then the Notification, each step taking the previous result.
 */
package com.cyrizo.concierge.services

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent

import com.cyrizo.android.push.models.newPush.Push

interface ConciergeIntentCreator {
    fun onCreateIntent(push: Push): Intent
    fun onCreatePendingIntent(intent: Intent, push: Push): PendingIntent
    fun onCreateNotification(push: Push, pendingIntent: PendingIntent): Notification
}
