// Stand-in for the maker's push SDK class com.cyrizo.android.push.services.PushService (the SDK and
// the push channel behind it can't be had): a plain Android Service that is handed push messages
// and new push tokens. A message is its data map (see PushStore for the keys): it is given either
// as the String extras of an intent with ACTION_MESSAGE started on the service, or directly to
// onMessageReceived. A new token comes as EXTRA_TOKEN of an intent with ACTION_NEW_TOKEN.
// Cyrizo pushes are stored (PushAPIManager.get reads them back) and handed to
// onDisplayableCyrizoPushReceived (content, weblink) or onEntityCyrizoPushReceived (event).
package com.cyrizo.android.push.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.cyrizo.android.push.internal.PushStore;
import com.cyrizo.android.push.models.newPush.DisplayablePush;
import com.cyrizo.android.push.models.newPush.EventPush;
import com.cyrizo.android.push.models.newPush.Push;
import com.cyrizo.commons.library.logging.Logger;

import java.util.HashMap;
import java.util.Map;

public class PushService extends Service {
    public static final String ACTION_MESSAGE = "com.cyrizo.android.push.MESSAGE";
    public static final String ACTION_NEW_TOKEN = "com.cyrizo.android.push.NEW_TOKEN";
    public static final String EXTRA_TOKEN = "token";
    private static final String TAG = "PushService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_NEW_TOKEN.equals(intent.getAction())) {
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        } else if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
            Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String)
                        data.put(key, (String) value);
                }
            }
            onMessageReceived(data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** Handles one push message; false when it is no Cyrizo push (nothing is stored or called then). */
    public boolean onMessageReceived(Map<String, String> data) {
        Push push = PushStore.receive(this, data);
        Logger.appendTag(TAG).d("Message received: " + push);
        if (push instanceof DisplayablePush)
            onDisplayableCyrizoPushReceived((DisplayablePush) push);
        else if (push instanceof EventPush)
            onEntityCyrizoPushReceived((EventPush) push);
        return push != null;
    }

    /** The push channel gave this device a new token. */
    protected void onNewToken(String recentToken) {
        Logger.appendTag(TAG).d("New token received");
    }

    protected void onDisplayableCyrizoPushReceived(DisplayablePush push) {
    }

    protected void onEntityCyrizoPushReceived(EventPush push) {
    }
}
