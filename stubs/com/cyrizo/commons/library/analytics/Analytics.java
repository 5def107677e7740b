// Stand-in for the maker's SDK class com.cyrizo.commons.library.analytics.Analytics (the SDK and
// its upload server can't be had): tracked events are recorded in memory (shared by all
// instances) and logged; flush marks the pending ones as sent, as there is no server to reach.
package com.cyrizo.commons.library.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback;
import com.cyrizo.commons.library.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class Analytics {
    private static final String TAG = "Analytics";
    private static final List<Event> tracked = new ArrayList<>();
    private static int sent = 0;

    /** The events of all instances go to one store, so the context is not needed to track. */
    public Analytics(Context context) {
    }

    public void track(Event event) {
        synchronized (tracked) {
            tracked.add(event);
        }
        Logger.appendTag(TAG).d("Tracked " + event);
    }

    /**
     * Sends the pending events. With no upload server they are only marked as sent.
     *
     * @param callback    told when done, may be null
     * @param immediately send now rather than with the next batch; there are no batches here
     */
    public void flush(final BasicResultCallback callback, boolean immediately) {
        int count;
        synchronized (tracked) {
            count = tracked.size() - sent;
            sent = tracked.size();
        }
        Logger.appendTag(TAG).d("Flushed " + count + " events");
        if (callback != null)
            new Handler(Looper.getMainLooper()).post(callback::onSuccess);
    }

    /** Every event tracked in this process, oldest first. */
    public static List<Event> getTrackedEvents() {
        synchronized (tracked) {
            return new ArrayList<>(tracked);
        }
    }

    /** The tracked events not flushed yet, oldest first. */
    public static List<Event> getPendingEvents() {
        synchronized (tracked) {
            return new ArrayList<>(tracked.subList(sent, tracked.size()));
        }
    }

    public static class Event {
        private final String scope;
        private final String action;
        private final String entityId;
        private final long timestamp;

        /**
         * @param scope     the part of the SDK that tracks it, e.g. "smartRewardsAnalytics"
         * @param action    what happened, e.g. "engaged"
         * @param entityId  the content (or other item) it happened to
         * @param timestamp unix time in milliseconds
         */
        public Event(String scope, String action, String entityId, long timestamp) {
            this.scope = scope;
            this.action = action;
            this.entityId = entityId;
            this.timestamp = timestamp;
        }

        public String getScope() {
            return scope;
        }

        public String getAction() {
            return action;
        }

        public String getEntityId() {
            return entityId;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            return "Event{" + scope + "/" + action + ", entityId=" + entityId + ", timestamp=" + timestamp + "}";
        }
    }
}
