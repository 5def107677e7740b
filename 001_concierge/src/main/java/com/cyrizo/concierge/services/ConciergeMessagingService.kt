package com.cyrizo.concierge.services

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.cyrizo.android.push.models.newPush.ContentPush
import com.cyrizo.android.push.models.newPush.DisplayablePush
import com.cyrizo.android.push.models.newPush.EventPush
import com.cyrizo.android.push.services.PushService
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.InternalPreferences
import com.cyrizo.concierge.Utils

/**
 * This abstract class extends [PushService] where you can implement Push messaging for your
 * Cyrizo project.
 *
 * Implement this class in your project and override any of the Push messaging listeners. E.g.
 * [onDisplayableCyrizoPushReceived], [onEntityCyrizoPushReceived].
 *
 * This service receives updates for the Push Integration token. Override [onNewToken] to listen to an updated token and perform custom business logic e.g. store token locally.
 *
 * In order for push messaging to work, first you need to invoke [enablePushMessaging] with the
 * push token. Afterwards, implement [ConciergeMessagingService]  in the declaration blocks of your
 * application's AndroidManifest.xml in the SDK's guide.
 *
 * A sample of the manifest declaration is as below:
 * ```
 * <service
 *      android:name=YOUR_SPECIFIC_IMPLEMENTATION_OF_THIS_SERVICE
 *      android:stopWithTask="false">
 *      <intent-filter>
 *          <action android:name="com.google.firebase.MESSAGING_EVENT" />
 *      </intent-filter>
 * </service>
 * ```
 *
 * @param autoUpdate {@code true} to allow Streamline to auto update based on relevant content push.
 */

/** Logging tag used by [ConciergeMessagingService] */
const val TAG_CONCIERGE_MESSAGING = "ConciergeMessagingService"

abstract class ConciergeMessagingService @JvmOverloads constructor(private val autoUpdate: Boolean = false) : PushService() {

    /**
     * Called when a new token is received. This gives an opportunity for developers to perform any custom defined business logic.
     * @param recentToken A new token that has been generated on the SDK.
     */
    public override fun onNewToken(recentToken: String?) {
        // The base class handles the token first; a null token is only logged and never forwarded
        // to enablePushMessaging.
        super.onNewToken(recentToken)
        Logger.appendTag(TAG_CONCIERGE_MESSAGING).d("onNewToken() token received")

        recentToken?.run {
            CyrizoConcierge.with(applicationContext).enablePushMessaging(recentToken)
        }
    }

    override fun onDisplayableCyrizoPushReceived(push: DisplayablePush) {
        super.onDisplayableCyrizoPushReceived(push)
        // Only content pushes are announced; other displayable pushes are left to the base class.
        if (push is ContentPush) {
            Logger.i("ContentPush received $push")
            broadcastIntent(this, ConciergeConstants.BROADCAST_CONTENT_PUSH_RECEIVED)
        }
    }

    override fun onEntityCyrizoPushReceived(push: EventPush) {
        super.onEntityCyrizoPushReceived(push)
        Logger.i("RelevantContentPush received $push")
        // Entity pushes are announced only when the service was built with autoUpdate set; by
        // default they are just logged.
        if (autoUpdate) broadcastIntent(this, ConciergeConstants.BROADCAST_ENTITY_PUSH_RECEIVED)
    }

    companion object {
        @Throws(CyrizoException::class)
        fun createPendingIntent(context: Context, push: DisplayablePush, intent: Intent): PendingIntent {
            // The push id's hash is the request code, so a second push with the same id reuses and
            // updates the earlier PendingIntent's extras instead of adding a new one. Android 12 and
            // later require the intent's mutability to be given; nothing fills it in later.
            return PendingIntent.getActivity(context, push.id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }

        @Throws(CyrizoException::class)
        fun createIntent(context: Context, push: DisplayablePush): Intent {
            // Opens the app's launcher activity with the push attached; an app without a launcher
            // activity gets a CyrizoException rather than a null intent.
            return Utils.launcherActivity(context)?.run {
                Intent(context, this).apply {
                    // CLEAR_TOP with SINGLE_TOP delivers the push to a running launcher instance
                    // instead of stacking a new one; NEW_TASK is needed because the context may
                    // not be an activity.
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_NEW_TASK
                    putExtra(ConciergeConstants.PUSH_EXTRA, push)
                }
            } ?: throw CyrizoException("No launcher activity found!")
        }

        @JvmStatic
        fun savePushToken(recentToken: String, context: Context) {
            InternalPreferences.savePushToken(context, recentToken)
        }

        fun broadcastIntent(context: Context, action: String) {
            // The intent names no package or component, so any registered receiver for this action
            // can get it.
            var intent = Intent()
            intent.action = action
            context.sendBroadcast(intent)
        }
    }
}
