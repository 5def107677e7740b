/*
 * Robolectric tests of the opted state API: optIn, optOut, isOptedIn and isOptedInLocal after
 * signing in, without a session and while offline, plus registering and unregistering state
 * listeners. Callback outcomes are written into arrays or lists. answer blocks through
 * ConsentHost.waitFor until a result arrives, so immediate and later answers are read the same
 * way.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback;
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.concierge.enums.DisplayType;
import com.cyrizo.concierge.exception.ConciergeUnauthenticatedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptedStateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What a callback answered: the value, or the exception's class name. */
    private static Object answer(Consumer<ObjectResultCallback<Boolean>> call) throws Exception {
        // The slot ends up holding a Boolean on success or the exception's simple class name, such
        // as ConciergeUnauthenticatedException, so both outcomes compare with assertEquals.
        final Object[] answer = {null};
        call.accept(new ObjectResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean item) {
                answer[0] = item;
            }

            @Override
            public void onException(CyrizoException exception) {
                answer[0] = exception.getClass().getSimpleName();
            }
        });
        // Returns once the callback has filled the slot; the one-element array is what lets the
        // anonymous callback write a value back.
        ConsentHost.waitFor("an answer", () -> answer[0] != null);
        return answer[0];
    }

    private static Object isOptedIn(CyrizoConcierge concierge) throws Exception {
        return answer(concierge::isOptedIn);
    }

    private static Object isOptedInLocal(CyrizoConcierge concierge) throws Exception {
        return answer(concierge::isOptedInLocal);
    }

    /**
     * Appends success or the exception's simple name, so several calls sharing one list record
     * their outcomes in order.
     */
    private static BasicResultCallback recordInto(List<String> results) {
        return new BasicResultCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onException(CyrizoException exception) {
                results.add(exception.getClass().getSimpleName());
            }
        };
    }

    @Test
    public void theStateFollowsOptInAndOptOutAndListenersHearBroadcasts() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.authenticated(folder.getRoot(), ConciergeHost.PLATFORM);
        assertEquals(false, isOptedIn(concierge));
        assertEquals(false, isOptedInLocal(concierge));

        List<String> results = new ArrayList<>();
        // optIn reports into the list, and idle lets it finish before isOptedIn is asked.
        concierge.optIn(recordInto(results));
        ConciergeHost.idle();
        assertEquals(true, isOptedIn(concierge));
        final Object[] local = {null};
        // This overload also takes a main-looper Handler; idle runs before the check so an answer
        // delivered through that handler has arrived.
        concierge.isOptedInLocal(new ObjectResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean item) {
                local[0] = item;
            }

            @Override
            public void onException(CyrizoException exception) {
                local[0] = exception;
            }
        }, new Handler(Looper.getMainLooper()));
        ConciergeHost.idle();
        assertEquals(true, local[0]);

        concierge.optOut(recordInto(results));
        ConciergeHost.idle();
        // One success from optIn, then one from optOut.
        assertEquals(Arrays.asList("success", "success"), results);
        assertEquals(false, isOptedIn(concierge));
        assertEquals(false, isOptedInLocal(concierge));

        List<String> heard = new ArrayList<>();
        OptedStateChangeListener listener = new OptedStateChangeListener() {
            @Override
            public void onOptedStateChange(boolean isOptedIn) {
                heard.add(String.valueOf(isOptedIn));
            }

            @Override
            public void onSwitchFragment(DisplayType displayType) {
                heard.add(displayType.name());
            }
        };
        // Both broadcasts made while registered are heard, and the true broadcast after
        // unregistering is not, so the list is exactly false then SHOW_CONTENT.
        concierge.registerOptedStateChangeListener(listener);
        concierge.broadcastOptedInStateChange(false);
        concierge.broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_CONTENT);
        concierge.unregisterOptedStateChangeListener(listener);
        concierge.broadcastOptedInStateChange(true);
        assertEquals(Arrays.asList("false", "SHOW_CONTENT"), heard);
    }

    @Test
    public void withoutASessionTheCallsFail() throws Exception {
        // Initialized with no sign-in, so each call below fails with
        // ConciergeUnauthenticatedException.
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);
        String unauthenticated = ConciergeUnauthenticatedException.class.getSimpleName();

        assertEquals(unauthenticated, isOptedIn(concierge));
        assertEquals(unauthenticated, isOptedInLocal(concierge));
        List<String> results = new ArrayList<>();
        concierge.optOut(recordInto(results));
        // Checked without idling, so optOut has to report the failure before it returns.
        assertEquals(Arrays.asList(unauthenticated), results);
    }

    @Test
    public void anOfflineOptOutFailsAndKeepsTheUserOptedIn() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.optedIn(folder.getRoot(), ConciergeHost.PLATFORM);
        // Offline before opting out, so optOut reports NotConnectedException and the local state
        // stays true.
        ConsentHost.setConnected(false);
        List<String> results = new ArrayList<>();

        concierge.optOut(recordInto(results));
        ConciergeHost.idle();

        assertEquals(Arrays.asList("NotConnectedException"), results);
        assertTrue((Boolean) isOptedInLocal(concierge));
    }
}
