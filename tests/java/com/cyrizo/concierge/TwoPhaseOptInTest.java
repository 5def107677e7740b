/*
 * Checks the two-phase opt-in flow of CyrizoConcierge under Robolectric. A Host callback records
 * each opt-in question and keeps the response object. The tests then answer through that response
 * and assert which concierge screen shows, whether the concierge is authenticated and what
 * InternalPreferences recorded. The tapOptIn helper takes a new customer from the opt-in screen
 * through Continue to the transition loader, so both answer tests start from the same point. The
 * last test walks one concierge through several customer states in a fixed order, and each step
 * builds on the one before.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.cyrizo.commons.library.api.idps.AnonymousIDP;
import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.concierge.activities.ConciergeActivity;
import com.cyrizo.concierge.enums.DisplayType;
import com.cyrizo.concierge.enums.ShowMode;
import com.cyrizo.concierge.fragments.FeedHolderFragment;
import com.cyrizo.concierge.fragments.OptInErrorStateFragment;
import com.cyrizo.concierge.fragments.OptInFragment;
import com.cyrizo.concierge.fragments.TransitionLoaderFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwoPhaseOptInTest {

    /**
     * Each test gets a new temporary folder, and its root is passed to ConciergeHost.initialized,
     * so no two tests share a root directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Every conciergeFragment call in this class uses this setup: an app-bar menu, shown in a new
     * activity.
     */
    private final DisplayConfiguration configuration =
            new DisplayConfiguration(ConciergeFragment.MenuType.MENU_TYPE_APP_BAR, ShowMode.NEW_ACTIVITY, true);

    /** The host's OptIn2PhaseCallback: remembers what it was asked and how to answer. */
    private static class Host implements OptIn2PhaseCallback {
        /**
         * Holds one entry per callback, in order. tapOptIn expects exactly [false], and the status
         * test expects it to stay empty.
         */
        final List<Boolean> asked = new ArrayList<>();
        /**
         * Only the latest response is kept; the tests call onResponse on it to answer as the host
         * would.
         */
        OptIn2PhaseResponse response;

        @Override
        public void onOptIn2PhaseCallback(boolean isOptedIn, OptIn2PhaseResponse response) {
            asked.add(isOptedIn);
            this.response = response;
        }
    }

    /**
     * Turns each outcome into a string: "success", or the simple class name of the exception. A
     * whole sequence of calls can then be checked with one list comparison.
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

    /** A new customer: the concierge opens on the opt-in screen; Continue asks the host. */
    private AppCompatActivity tapOptIn(CyrizoConcierge concierge, Host host) throws Exception {
        // No result callback is given here. The customer is new, so a ConciergeActivity must be
        // started next and must show the opt-in screen.
        concierge.conciergeFragment("customer-1", configuration, host, null);
        ConciergeHost.idle();
        AppCompatActivity activity = ConsentHost.startNext(ConciergeActivity.class).get();
        ConsentHost.conciergeScreen(activity, OptInFragment.class);
        // Ticks the opt-in checkbox and waits for the concierge to settle before tapping Continue.
        // After that the screen must be the transition loader, and the host must have been asked
        // once, with isOptedIn false.
        activity.findViewById(R.id.checkbox_optin).performClick();
        ConciergeHost.idle();
        activity.findViewById(R.id.btn_continue).performClick();
        ConsentHost.conciergeScreen(activity, TransitionLoaderFragment.class);
        assertEquals(Arrays.asList(false), host.asked);
        return activity;
    }

    @Test
    public void theHostsIdpAuthenticatesOptsInAndShowsTheFeed() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);
        Host host = new Host();
        AppCompatActivity activity = tapOptIn(concierge, host);

        // An IDP with no error string is the success path: the feed shows, the concierge is
        // authenticated and onboarding is marked done.
        host.response.onResponse(new AnonymousIDP(), null);

        ConsentHost.conciergeScreen(activity, FeedHolderFragment.class);
        assertTrue(concierge.isAuthenticated());
        assertTrue(InternalPreferences.isOnBoardingDone(activity));
    }

    @Test
    public void theHostsErrorShowsTheErrorScreen() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);
        Host host = new Host();
        AppCompatActivity activity = tapOptIn(concierge, host);

        // A null IDP with an error string is the failure path: the string appears word for word on
        // the error screen, and the concierge stays unauthenticated.
        host.response.onResponse(null, "Card declined");

        ConsentHost.conciergeScreen(activity, OptInErrorStateFragment.class);
        assertEquals("Card declined", ((TextView) activity.findViewById(R.id.optIn_errorString)).getText().toString());
        assertFalse(concierge.isAuthenticated());
    }

    @Test
    public void theCustomerStatusDecidesTheFlow() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);
        // Customer-1 is authenticated and then opted in, so the first conciergeFragment call below
        // finds a connected, opted-in customer. Only optIn reports into results.
        concierge.authenticate(new AnonymousIDP(), "customer-1");
        ConciergeHost.idle();
        List<String> results = new ArrayList<>();
        concierge.optIn(recordInto(results));
        ConciergeHost.idle();
        Host host = new Host();

        // Connected and opted in: onboarding done, the host shows the concierge itself.
        concierge.conciergeFragment("customer-1", configuration, host, recordInto(results));
        ConciergeHost.idle();
        assertTrue(InternalPreferences.isOnBoardingDone(ConciergeHost.context()));
        assertTrue(InternalPreferences.is2PhaseOptIn(ConciergeHost.context()));
        // The assertion expects that no next activity was started for this customer.
        assertNull(ConsentHost.nextStarted());

        // Connected but opted out: onboarding to do.
        concierge.optOut(recordInto(results));
        // optOut also reports into results, so the next conciergeFragment call finds customer-1
        // opted out.
        ConciergeHost.idle();
        concierge.conciergeFragment("customer-1", configuration, host, recordInto(results));
        ConciergeHost.idle();
        assertFalse(InternalPreferences.isOnBoardingDone(ConciergeHost.context()));

        // Another customer: the session of the previous one ends.
        concierge.conciergeFragment("customer-2", configuration, host, recordInto(results));
        ConciergeHost.idle();
        assertFalse(concierge.isAuthenticated());
        // Five successes in order: optIn, the first conciergeFragment call, optOut, the second
        // call and the customer-2 call. authenticate is not recorded.
        assertEquals(Arrays.asList("success", "success", "success", "success", "success"), results);

        // The status can't be checked: the error screen is asked for and the host hears why.
        List<DisplayType> switched = new ArrayList<>();
        // Registered only at this point, so only the disconnected call's screen switch is
        // captured. The opted-state change is ignored.
        concierge.registerOptedStateChangeListener(new OptedStateChangeListener() {
            @Override
            public void onOptedStateChange(boolean isOptedIn) {
            }

            @Override
            public void onSwitchFragment(DisplayType displayType) {
                switched.add(displayType);
            }
        });
        // Connectivity is turned off, and the earlier results are cleared, so only this call's
        // outcome is compared.
        ConsentHost.setConnected(false);
        results.clear();
        concierge.conciergeFragment("customer-2", configuration, host, recordInto(results));
        ConciergeHost.idle();
        assertEquals(Arrays.asList("NotConnectedException"), results);
        assertEquals(Arrays.asList(DisplayType.SHOW_ERROR), switched);
        // Across every conciergeFragment call in this test, the host was never asked.
        assertTrue(host.asked.isEmpty());
    }
}
