// Stand-in for the maker's SDK class com.cyrizo.context.ContextManager (the SDK can't be had):
// runs and stops CyrizoContextPlugins; refreshAll refreshes the running ones and calls back on
// the main thread once all have answered.
package com.cyrizo.context;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.context.plugins.CyrizoContextPlugin;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public final class ContextManager {
    private static final Set<CyrizoContextPlugin> running = new LinkedHashSet<>();

    private ContextManager() {
    }

    /** Starts the plugin unless it is running already. */
    public static void start(Context context, CyrizoContextPlugin plugin) {
        boolean added;
        synchronized (running) {
            added = running.add(plugin);
        }
        if (added)
            plugin.start(context.getApplicationContext());
    }

    /** Stops the plugin if it is running. */
    public static void stop(Context context, CyrizoContextPlugin plugin) {
        boolean removed;
        synchronized (running) {
            removed = running.remove(plugin);
        }
        if (removed)
            plugin.stop(context.getApplicationContext());
    }

    /** Refreshes every running plugin; the callback hears the first failure or success when all are done. */
    public static void refreshAll(Context context, final BasicResultCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        List<CyrizoContextPlugin> plugins = snapshot();
        if (plugins.isEmpty()) {
            main.post(callback::onSuccess);
            return;
        }
        final AtomicInteger remaining = new AtomicInteger(plugins.size());
        final AtomicReference<CyrizoException> failure = new AtomicReference<>();
        Context applicationContext = context == null ? null : context.getApplicationContext();
        for (CyrizoContextPlugin plugin : plugins) {
            plugin.refresh(applicationContext, new BasicResultCallback() {
                @Override
                public void onSuccess() {
                    done();
                }

                @Override
                public void onException(CyrizoException exception) {
                    failure.compareAndSet(null, exception);
                    done();
                }

                private void done() {
                    if (remaining.decrementAndGet() != 0)
                        return;
                    final CyrizoException error = failure.get();
                    if (error == null)
                        main.post(callback::onSuccess);
                    else
                        main.post(() -> callback.onException(error));
                }
            });
        }
    }

    private static List<CyrizoContextPlugin> snapshot() {
        synchronized (running) {
            return new ArrayList<>(running);
        }
    }
}
