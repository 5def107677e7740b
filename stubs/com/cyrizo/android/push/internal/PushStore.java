// Part of the stand-in for the maker's push SDK (com.cyrizo.android.push, which can't be had): the
// push messages this device received, kept in SharedPreferences as the data maps they came with.
// A message's data: "type" = "content" | "weblink" | "event", "id", "parentId" (the push request),
// "title", "body", "contentId" (content), "url" (weblink), "timestamp" (ms; the receipt time when
// absent).
package com.cyrizo.android.push.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrizo.android.push.models.newPush.ContentPush;
import com.cyrizo.android.push.models.newPush.EventPush;
import com.cyrizo.android.push.models.newPush.Push;
import com.cyrizo.android.push.models.newPush.WeblinkPush;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PushStore {
    private static final String PREFERENCES = "cyrizo_push_store";
    private static final String KEY_MESSAGES = "messages";

    private PushStore() {
    }

    /**
     * Turns the message into its push and stores it; null (nothing stored) for a message that is no
     * Cyrizo push.
     */
    public static synchronized Push receive(Context context, Map<String, String> data) {
        Map<String, String> message = new HashMap<>(data);
        if (message.get("id") == null)
            message.put("id", UUID.randomUUID().toString());
        if (message.get("parentId") == null)
            message.put("parentId", message.get("id"));
        if (message.get("timestamp") == null)
            message.put("timestamp", String.valueOf(System.currentTimeMillis()));
        Push push = parse(message);
        if (push != null) {
            JSONArray messages = messages(context);
            messages.put(new JSONObject(message));
            preferences(context).edit().putString(KEY_MESSAGES, messages.toString()).apply();
        }
        return push;
    }

    /** Every stored push, oldest first (equal times in the order received). */
    public static synchronized List<Push> getAll(Context context) {
        List<Push> pushes = new ArrayList<>();
        JSONArray messages = messages(context);
        for (int i = 0; i < messages.length(); i++) {
            JSONObject json = messages.optJSONObject(i);
            Map<String, String> message = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                message.put(key, json.optString(key));
            }
            pushes.add(parse(message));
        }
        Collections.sort(pushes, (a, b) -> Long.compare(a.getTimestamp(), b.getTimestamp()));
        return pushes;
    }

    private static Push parse(Map<String, String> message) {
        String type = message.get("type");
        String id = message.get("id");
        String parentId = message.get("parentId");
        long timestamp;
        try {
            timestamp = Long.parseLong(message.get("timestamp"));
        } catch (NumberFormatException e) {
            timestamp = System.currentTimeMillis();
        }
        if ("content".equals(type))
            return new ContentPush(id, parentId, timestamp, message.get("title"), message.get("body"), message.get("contentId"));
        if ("weblink".equals(type))
            return new WeblinkPush(id, parentId, timestamp, message.get("title"), message.get("body"), message.get("url"));
        if ("event".equals(type))
            return new EventPush(id, parentId, timestamp);
        return null;
    }

    private static JSONArray messages(Context context) {
        try {
            return new JSONArray(preferences(context).getString(KEY_MESSAGES, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
