// Stand-in for the maker's kernel SDK class com.cyrizo.android.kernel.PushContentAnalytics (the SDK
// and its upload server can't be had): records what users do with content a push delivered (scope
// "pushContent", entity "<content id>.<push request id>") in the in-memory event store of Analytics.
package com.cyrizo.android.kernel;

import android.content.Context;

import com.cyrizo.android.kernel.models.Content;
import com.cyrizo.commons.library.analytics.Analytics;

public class PushContentAnalytics extends Analytics {
    public static final String SCOPE = "pushContent";

    public PushContentAnalytics(Context context) {
        super(context);
    }

    public void trackViewed(Content content, long timestamp) {
        track(new Event(SCOPE, "viewed", content.id + "." + content.pushRequestId, timestamp));
    }

    /** componentKey: content id, push request id and the component's path, joined with dots. */
    public void trackComponentEngaged(String componentKey) {
        track(new Event(SCOPE, "componentEngaged", componentKey, System.currentTimeMillis()));
    }
}
