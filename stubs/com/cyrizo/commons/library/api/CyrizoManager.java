// Stand-in for the maker's SDK class com.cyrizo.commons.library.api.CyrizoManager (the SDK and its
// sign-in service can't be had). A plain sign-in: connect accepts the IDP, makes the user it names
// the active user of CommonsDatabase and keeps a session token (an unsigned JWT) through
// SharedElementsFactory; disconnect clears both. Opt-in/out set the active user's opted-in state.
// Calls that would reach the platform fail with NotConnectedException when the device is offline.
// Results are delivered on the main thread.
package com.cyrizo.commons.library.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.cyrizo.commons.library.SharedElementsFactory;
import com.cyrizo.commons.library.api.idps.IDP;
import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback;
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.commons.library.logging.Logger;
import com.cyrizo.commons.library.logging.VerbosityLevel;
import com.cyrizo.commons.library.models.User;
import com.cyrizo.internal.db.CommonsDatabase;
import com.cyrizo.internal.db.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CyrizoManager {
    private static final String TAG = "CyrizoManager";
    private static final List<CyrizoScope> scopes = new CopyOnWriteArrayList<>();

    private final Context context;
    private final String account;
    private final String projectId;

    private CyrizoManager(Builder builder) {
        this.context = builder.context;
        this.account = builder.account;
        this.projectId = builder.projectId;
    }

    /** Adds a part of the SDK that hears opted-state changes; adding one twice makes it hear them twice. */
    public static void addScope(CyrizoScope scope) {
        scopes.add(scope);
    }

    public static void setLoggingVerbosity(VerbosityLevel level) {
        Logger.setVerbosity(level);
    }

    public void connect(IDP idp, BasicResultCallback callback) {
        connect(idp, null, callback);
    }

    /** Signs in the user the IDP names (or the given customer); the device must be online. */
    public void connect(IDP idp, String customerId, final BasicResultCallback callback) {
        try {
            Gateway.requireNetwork(context);
            String identity = idp.getIdentity(context);
            if (identity == null || identity.isEmpty())
                throw new CyrizoException("The IDP " + idp.getName() + " gave no identity.");

            String userId = customerId != null ? "customer:" + customerId : idp.getName() + ":" + identity;
            CommonsDatabase database = CommonsDatabase.getDatabase(context);
            final UserDao userDao = database.userDao();
            User stored = userDao.getById(userId);
            final User user = stored != null ? stored : new User();
            user.id = userId;
            user.customerId = customerId;
            user.idpName = idp.getName();
            user.active = true;
            database.runInTransaction(() -> {
                userDao.deactivateAll();
                userDao.insert(user);
            });
            SharedElementsFactory.INSTANCE.get(context).setJWTToken(createToken(user, identity));
            Logger.appendTag(TAG).d("Connected " + userId);
            deliver(callback::onSuccess);
        } catch (final CyrizoException e) {
            deliver(() -> callback.onException(e));
        }
    }

    /** Ends the session: the token is cleared and no user stays active. */
    public void disconnect(final BasicResultCallback callback) {
        SharedElementsFactory.INSTANCE.get(context).setJWTToken("");
        CommonsDatabase.getDatabase(context).userDao().deactivateAll();
        Logger.appendTag(TAG).d("Disconnected");
        deliver(callback::onSuccess);
    }

    public void optIn(BasicResultCallback callback) {
        setOptedIn(true, callback);
    }

    public void optOut(BasicResultCallback callback) {
        setOptedIn(false, callback);
    }

    /** Whether the given customer is the one connected now, and opted in or out. */
    public void checkCustomerIdStatus(String customerId, final ObjectResultCallback<CustomerStatus> callback) {
        try {
            Gateway.requireNetwork(context);
            User user = activeUser();
            final CustomerStatus status;
            if (user == null || customerId == null || !customerId.equals(user.customerId))
                status = CustomerStatus.NOT_CONNECTED;
            else
                status = user.isOptedIn() ? CustomerStatus.CONNECTED_OPTED_IN : CustomerStatus.CONNECTED_OPTED_OUT;
            deliver(() -> callback.onSuccess(status));
        } catch (final CyrizoException e) {
            deliver(() -> callback.onException(e));
        }
    }

    private void setOptedIn(final boolean optedIn, final BasicResultCallback callback) {
        try {
            Gateway.requireNetwork(context);
            User user = activeUser();
            if (user == null)
                throw new CyrizoException("User not present, make sure you're authenticated.");
            user.optedIn = optedIn;
            CommonsDatabase.getDatabase(context).userDao().insert(user);
            Logger.appendTag(TAG).d(user.id + (optedIn ? " opted in" : " opted out"));
            for (CyrizoScope scope : scopes)
                scope.onOptedStateChange(context, optedIn);
            deliver(callback::onSuccess);
        } catch (final CyrizoException e) {
            deliver(() -> callback.onException(e));
        }
    }

    /** The user of the current session: null without a session token. */
    private User activeUser() {
        if (SharedElementsFactory.INSTANCE.get(context).getSavedJWTToken().isEmpty())
            return null;
        return CommonsDatabase.getDatabase(context).userDao().getActiveUser();
    }

    /** An unsigned JWT ("alg": "none") naming the user, the project and the device. */
    private String createToken(User user, String identity) throws CyrizoException {
        try {
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject payload = new JSONObject()
                    .put("sub", user.id)
                    .put("idp", user.idpName)
                    .put("identity", identity)
                    .put("prj", projectId == null ? JSONObject.NULL : projectId)
                    .put("acc", account == null ? JSONObject.NULL : account)
                    .put("dev", SharedElementsFactory.INSTANCE.get(context).getUniqueDevice())
                    .put("iat", System.currentTimeMillis() / 1000);
            if (user.customerId != null)
                payload.put("cid", user.customerId);
            return encode(header) + "." + encode(payload) + ".";
        } catch (JSONException e) {
            throw new CyrizoException("The session token can't be made: " + e.getMessage(), e);
        }
    }

    private static String encode(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static void deliver(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    public static class Builder {
        private final Context context;
        private String account;
        private String projectId;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setAccount(String account) {
            this.account = account;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        /** The address of the platform data, see Gateway. */
        public Builder setGatewayURL(String gatewayURL) {
            Gateway.setUrl(gatewayURL);
            return this;
        }

        public CyrizoManager build() {
            return new CyrizoManager(this);
        }
    }
}
