package com.cyrizo.concierge.utils

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat

/** Checks if the given [requiredPermission] is granted. returns {@code true} when permission is granted else {@code false}  */
fun isPermissionGranted(context: Context, requiredPermission: String) =
        ContextCompat.checkSelfPermission(context, requiredPermission) == PackageManager.PERMISSION_GRANTED

/** Checks if the notification is enabled  settings */
fun areNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
