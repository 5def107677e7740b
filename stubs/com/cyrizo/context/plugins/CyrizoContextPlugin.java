// Stand-in for the maker's SDK class com.cyrizo.context.plugins.CyrizoContextPlugin (the SDK can't
// be had): a collector of device context data that ContextManager runs.
package com.cyrizo.context.plugins;

import android.content.Context;

import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback;

public interface CyrizoContextPlugin {
    /** Starts collecting. */
    void start(Context context);

    /** Stops collecting. */
    void stop(Context context);

    /** Collects fresh data now and reports through the callback when done. */
    void refresh(Context context, BasicResultCallback callback);
}
