// Stand-in for the maker's SDK class com.cyrizo.commons.library.logging.Logger
// (the SDK can't be had): writes to android.util.Log, filtered by the verbosity set through
// CyrizoManager.setLoggingVerbosity.
package com.cyrizo.commons.library.logging;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Cyrizo";
    private static volatile VerbosityLevel verbosity = VerbosityLevel.ERROR;

    private Logger() {
    }

    public static void setVerbosity(VerbosityLevel level) {
        verbosity = level == null ? VerbosityLevel.ERROR : level;
    }

    /** A logger whose tag is the SDK's tag followed by the given one. */
    public static TaggedLogger appendTag(String tag) {
        return new TaggedLogger(TAG + ":" + tag);
    }

    public static void d(String message) {
        write(Log.DEBUG, TAG, message, null);
    }

    public static void i(String message) {
        write(Log.INFO, TAG, message, null);
    }

    public static void w(String message) {
        write(Log.WARN, TAG, message, null);
    }

    public static void e(String message) {
        write(Log.ERROR, TAG, message, null);
    }

    /** Logs an error with the place it happened and its stack trace. */
    public static void exception(String where, Throwable throwable) {
        write(Log.ERROR, TAG, where, throwable);
    }

    private static void write(int priority, String tag, String message, Throwable throwable) {
        if (!verbosity.allows(priority))
            return;
        String text = String.valueOf(message);
        if (throwable != null)
            text = text + "\n" + Log.getStackTraceString(throwable);
        Log.println(priority, tag, text);
    }

    public static final class TaggedLogger {
        private final String tag;

        TaggedLogger(String tag) {
            this.tag = tag;
        }

        public void d(String message) {
            write(Log.DEBUG, tag, message, null);
        }

        public void i(String message) {
            write(Log.INFO, tag, message, null);
        }

        public void w(String message) {
            write(Log.WARN, tag, message, null);
        }

        public void e(String message) {
            write(Log.ERROR, tag, message, null);
        }
    }
}
