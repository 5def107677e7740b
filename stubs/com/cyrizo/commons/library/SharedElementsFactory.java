// Stand-in for the maker's SDK class com.cyrizo.commons.library.SharedElementsFactory (the SDK
// can't be had): the session token (JWT) and the unique device id, kept in SharedPreferences.
package com.cyrizo.commons.library;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class SharedElementsFactory {
    public static final SharedElementsFactory INSTANCE = new SharedElementsFactory();

    private static final String PREFERENCES = "cyrizo_commons_shared_elements";
    private static final String KEY_JWT = "jwt_token";
    private static final String KEY_DEVICE = "unique_device";

    private SharedElementsFactory() {
    }

    public SharedElements get(Context context) {
        return new SharedElements(context.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
    }

    public static final class SharedElements {
        private final SharedPreferences preferences;

        SharedElements(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        /** The session token, "" when there is no session. */
        public String getSavedJWTToken() {
            return preferences.getString(KEY_JWT, "");
        }

        public void setJWTToken(String token) {
            preferences.edit().putString(KEY_JWT, token == null ? "" : token).apply();
        }

        /** The device id; a random one is made and kept the first time it is asked for. */
        public String getUniqueDevice() {
            String device = preferences.getString(KEY_DEVICE, null);
            if (device == null || device.isEmpty()) {
                device = UUID.randomUUID().toString();
                setUniqueDevice(device);
            }
            return device;
        }

        public void setUniqueDevice(String deviceId) {
            preferences.edit().putString(KEY_DEVICE, deviceId).apply();
        }
    }
}
