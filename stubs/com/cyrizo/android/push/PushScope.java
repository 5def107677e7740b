// Stand-in for the maker's push SDK class com.cyrizo.android.push.PushScope (the SDK can't be had):
// the push part of the SDK as a scope added to CyrizoManager.
package com.cyrizo.android.push;

import android.content.Context;

import com.cyrizo.commons.library.api.CyrizoScope;

public class PushScope implements CyrizoScope {

    private PushScope() {
    }

    public static PushScope get(Context context) {
        return new PushScope();
    }
}
