// Stand-in for the maker's SDK class com.cyrizo.commons.library.api.CyrizoScope (the SDK can't be
// had): a part of the SDK added to CyrizoManager that hears the user's opted-state changes.
package com.cyrizo.commons.library.api;

import android.content.Context;

public interface CyrizoScope {
    /** Called after the active user opted in (true) or out (false). */
    default void onOptedStateChange(Context context, boolean optedIn) {
    }
}
