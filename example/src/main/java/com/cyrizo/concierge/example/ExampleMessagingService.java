/*
 * For each displayable push, runs the base concierge handling and then posts a system notification
 * whose tap opens the intent built for that push. On API 26 and later, the "concierge" channel is
 * created before each notification is posted.
 */
package com.cyrizo.concierge.example;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cyrizo.android.push.models.newPush.DisplayablePush;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.concierge.services.ConciergeMessagingService;

/**
 * The example's push messaging service: the feed updates on relevant content pushes, and each
 * displayable push is shown as a notification that opens the app with the push.
 */
public class ExampleMessagingService extends ConciergeMessagingService {
    /**
     * The same id is used to create the channel and to build the notification. On API 26 and
     * later, a notification posted to a channel that does not exist is not shown.
     */
    private static final String CHANNEL = "concierge";

    public ExampleMessagingService() {
        super(true);
    }

    @Override
    public void onDisplayableCyrizoPushReceived(DisplayablePush push) {
        // Runs the base handling before posting the notification.
        super.onDisplayableCyrizoPushReceived(push);
        try {
            // If building either intent throws CyrizoException, the catch below skips everything
            // else, and no notification is posted.
            PendingIntent open = Companion.createPendingIntent(this, push, Companion.createIntent(this, push));
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26. Creating a channel again with the same id does
            // nothing, so this is harmless on every push.
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Concierge", NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The notification id is the hash of the push id, so a later push with the same id
            // replaces the earlier notification instead of adding another. Auto-cancel removes the
            // notification when it is tapped.
            manager.notify(push.getId().hashCode(), new NotificationCompat.Builder(this, CHANNEL)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(push.getTitle())
                    .setContentText(push.getBody())
                    .setContentIntent(open)
                    .setAutoCancel(true)
                    .build());
        } catch (CyrizoException e) {
            // no launcher activity: nothing to open
        }
    }
}
