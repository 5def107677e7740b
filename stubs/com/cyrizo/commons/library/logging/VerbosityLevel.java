// Stand-in for the maker's SDK class com.cyrizo.commons.library.logging.VerbosityLevel
// (the SDK can't be had): the lowest priority the Logger writes.
package com.cyrizo.commons.library.logging;

import android.util.Log;

public enum VerbosityLevel {
    ALL(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARNING(Log.WARN),
    ERROR(Log.ERROR),
    NONE(Integer.MAX_VALUE);

    private final int priority;

    VerbosityLevel(int priority) {
        this.priority = priority;
    }

    /** True when a message of the given android.util.Log priority is written at this level. */
    boolean allows(int logPriority) {
        return logPriority >= priority;
    }
}
