// Stand-in for the maker's kernel SDK class com.cyrizo.android.kernel.ContentAnalytics (the SDK and
// its upload server can't be had): records what users do with content (scope "content") in the
// in-memory event store of Analytics.
package com.cyrizo.android.kernel;

import android.content.Context;

import com.cyrizo.android.kernel.models.Content;
import com.cyrizo.commons.library.analytics.Analytics;

public class ContentAnalytics extends Analytics {
    public static final String SCOPE = "content";

    public ContentAnalytics(Context context) {
        super(context);
    }

    public void trackViewed(Content content, long timestamp) {
        track(new Event(SCOPE, "viewed", content.id, timestamp));
    }

    public void trackEngaged(String contentId) {
        track(new Event(SCOPE, "engaged", contentId, System.currentTimeMillis()));
    }

    public void trackEngaged(Content content) {
        trackEngaged(content.id);
    }

    public void trackFulfilled(String contentId) {
        track(new Event(SCOPE, "fulfilled", contentId, System.currentTimeMillis()));
    }

    public void trackFulfilled(Content content) {
        trackFulfilled(content.id);
    }

    /** componentKey: the content id and the component's path, joined with dots. */
    public void trackComponentEngaged(String componentKey) {
        track(new Event(SCOPE, "componentEngaged", componentKey, System.currentTimeMillis()));
    }
}
