// Part of the stand-in for the maker's kernel SDK (com.cyrizo.android.kernel, which can't be had):
// what every platform call of the kernel and push stand-ins shares. Calls run one at a time on a
// background thread, need the device online and a connected, opted-in user, read the platform
// document from the Gateway and answer on the main thread.
package com.cyrizo.android.kernel.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyrizo.commons.library.SharedElementsFactory;
import com.cyrizo.commons.library.api.Gateway;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.commons.library.exceptions.NotConnectedException;
import com.cyrizo.commons.library.exceptions.UserOptedOutException;
import com.cyrizo.commons.library.models.User;
import com.cyrizo.internal.db.CommonsDatabase;

import org.json.JSONObject;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class PlatformRequests {
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "cyrizo-kernel-stub");
        thread.setDaemon(true);
        return thread;
    });

    private PlatformRequests() {
    }

    public static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Blocking. Fails without a session (NotConnectedException) or for an opted-out user. */
    public static void requireOptedInUser(Context context) throws CyrizoException {
        if (SharedElementsFactory.INSTANCE.get(context).getSavedJWTToken().isEmpty())
            throw new NotConnectedException("Not connected: authenticate first.");
        User user = CommonsDatabase.getDatabase(context).userDao().getActiveUser();
        if (user == null)
            throw new NotConnectedException("User not present, make sure you're authenticated.");
        if (!user.isOptedIn())
            throw new UserOptedOutException("The user has opted out.");
    }

    /** Blocking: the platform document for the connected, opted-in user. */
    public static JSONObject fetch(Context context) throws CyrizoException {
        Gateway.requireNetwork(context);
        requireOptedInUser(context);
        return Gateway.fetch();
    }
}
