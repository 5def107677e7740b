/*
 * Covers two concierge features: starting and stopping a context plugin, and the logging verbosity
 * that Logger follows. The plugin is a stub that records its start and stop calls. Logging is
 * checked by searching Robolectric's ShadowLog for an exact message text.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback;
import com.cyrizo.commons.library.logging.Logger;
import com.cyrizo.commons.library.logging.VerbosityLevel;
import com.cyrizo.context.plugins.CyrizoContextPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CyrizoConciergeContextAndLoggingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void contextPluginsAreStartedAndStopped() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);
        List<String> calls = new ArrayList<>();
        // refresh reports success at once; only start and stop are recorded.
        CyrizoContextPlugin plugin = new CyrizoContextPlugin() {
            @Override
            public void start(Context context) {
                calls.add("start");
            }

            @Override
            public void stop(Context context) {
                calls.add("stop");
            }

            @Override
            public void refresh(Context context, BasicResultCallback callback) {
                callback.onSuccess();
            }
        };

        concierge.startContextPlugin(plugin);
        concierge.stopContextPlugin(plugin);

        // Exactly one start followed by one stop: each concierge call must reach the plugin once,
        // in order.
        assertEquals(Arrays.asList("start", "stop"), calls);
    }

    /**
     * Compares whole message texts with equals, so a log line that only contains the text does not
     * count.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.msg.equals(message)) return true;
        return false;
    }

    @Test
    public void theVerbosityDecidesWhatIsLogged() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);

        // At ERROR verbosity a debug message must be dropped. enableDebugMode must then let the
        // next debug message through.
        concierge.setLoggingVerbosity(VerbosityLevel.ERROR);
        Logger.d("quiet");
        concierge.enableDebugMode();
        Logger.d("loud");

        assertFalse(logged("quiet"));
        assertTrue(logged("loud"));
    }
}
