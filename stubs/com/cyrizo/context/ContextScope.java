// Stand-in for the maker's SDK class com.cyrizo.context.ContextScope (the SDK can't be had): the
// context part of the SDK as added to CyrizoManager, with how often collected data is uploaded
// (there is no upload server here).
package com.cyrizo.context;

import android.content.Context;

import com.cyrizo.commons.library.api.CyrizoScope;

import java.util.concurrent.TimeUnit;

public class ContextScope implements CyrizoScope {
    private final long uploadIntervalMillis;

    public ContextScope(long timeToUpload, TimeUnit unit, Context context) {
        this.uploadIntervalMillis = unit.toMillis(timeToUpload);
    }

    public long getUploadIntervalMillis() {
        return uploadIntervalMillis;
    }
}
