// Stand-in for the maker's push SDK class com.cyrizo.android.push.PushManager (the SDK and the push
// server can't be had): registering the device's push token records it (SharedPreferences).
package com.cyrizo.android.push;

import android.content.Context;
import android.os.Handler;

import com.cyrizo.commons.library.SharedElementsFactory;
import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback;
import com.cyrizo.commons.library.exceptions.NotConnectedException;

import java.util.Map;

public final class PushManager {
    private static final String PREFERENCES = "cyrizo_push_manager";
    private static final String KEY_TOKEN = "token";

    private PushManager() {
    }

    /**
     * Records the token for the connected user; the result (callback may be null) is posted on the
     * handler. Without a session the token is not recorded.
     */
    public static void enablePush(Context context, String token, Map<String, String> properties,
                                  final BasicResultCallback callback, Handler handler) {
        if (SharedElementsFactory.INSTANCE.get(context).getSavedJWTToken().isEmpty()) {
            if (callback != null)
                handler.post(() -> callback.onException(new NotConnectedException("Not connected: authenticate first.")));
            return;
        }
        context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit().putString(KEY_TOKEN, token).apply();
        if (callback != null)
            handler.post(callback::onSuccess);
    }

    /** The token last recorded by enablePush, null if none. */
    public static String getToken(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(KEY_TOKEN, null);
    }
}
