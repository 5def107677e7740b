// Stand-in for the maker's push SDK class com.cyrizo.android.push.analytics.PushAnalytics (the SDK
// and its upload server can't be had): push events go to the in-memory event store of Analytics.
package com.cyrizo.android.push.analytics;

import android.content.Context;

import com.cyrizo.commons.library.analytics.Analytics;

public class PushAnalytics extends Analytics {

    public PushAnalytics(Context context) {
        super(context);
    }
}
