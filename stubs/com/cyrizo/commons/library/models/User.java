// Stand-in for the maker's SDK class com.cyrizo.commons.library.models.User (the SDK can't be
// had): a signed-in user as CommonsDatabase keeps it (its "users" table), with the opted-in state.
package com.cyrizo.commons.library.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.cyrizo.commons.library.SharedElementsFactory;
import com.cyrizo.commons.library.api.Gateway;
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.internal.db.CommonsDatabase;

@Entity(tableName = "users")
public class User {
    /** The IDP's name and identity, or the customer id the user was connected with. */
    @PrimaryKey
    @NonNull
    public String id = "";
    public String customerId;
    public String idpName;
    public boolean optedIn;
    /** The user of the current session; at most one user is active. */
    public boolean active;

    public String getId() {
        return id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public boolean isOptedIn() {
        return optedIn;
    }

    /**
     * The signed-in user, delivered on the main thread. Fails when the device is offline or no
     * session and active user exist.
     */
    public static void getSelf(Context context, final ObjectResultCallback<User> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            Gateway.requireNetwork(context);
            User user = SharedElementsFactory.INSTANCE.get(context).getSavedJWTToken().isEmpty()
                    ? null : CommonsDatabase.getDatabase(context).userDao().getActiveUser();
            if (user == null)
                throw new CyrizoException("User not present, make sure you're authenticated.");
            main.post(() -> callback.onSuccess(user));
        } catch (final CyrizoException e) {
            main.post(() -> callback.onException(e));
        }
    }
}
