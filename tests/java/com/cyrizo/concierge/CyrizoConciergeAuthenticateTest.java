/*
 * Checks the concierge's authentication lifecycle: anonymous sign-in and the listener events it
 * produces, logging out, and a sign-in that failed offline. Heard records each listener callback
 * as a string, in arrival order. setConnected changes the network that the shadowed
 * ConnectivityManager reports. The retry tests first fail a sign-in while disconnected, then
 * reconnect and broadcast CONNECTIVITY_ACTION. Whether the concierge then signs in depends on
 * setAutoRetryAuthenticationOnConnected.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyrizo.commons.library.api.idps.AnonymousIDP;
import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.commons.library.exceptions.NotConnectedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class CyrizoConciergeAuthenticateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records what an AuthenticationStatusListener hears, in order. */
    private static class Heard implements AuthenticationStatusListener {
        /**
         * Each entry is a listener constant or, for errors, the exception's simple class name.
         * Tests can therefore compare against AUTHENTICATION_STARTED, AUTHENTICATED or
         * NotConnectedException.class.getSimpleName().
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onAuthenticationStarted() {
            events.add(AUTHENTICATION_STARTED);
        }

        @Override
        public void onAuthenticated() {
            events.add(AUTHENTICATED);
        }

        @Override
        public void onAuthenticationError(CyrizoException error) {
            events.add(error.getClass().getSimpleName());
        }
    }

    /**
     * Builds a Wi-Fi NetworkInfo whose detailed and coarse states both follow the flag, and sets
     * it as the shadow's active network. This only changes what the manager reports; callers send
     * CONNECTIVITY_ACTION themselves.
     */
    private static void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) ConciergeHost.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void authenticateSignsInAndTellsTheListeners() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);
        Heard heard = new Heard();
        concierge.registerAuthenticationStateListener(heard);

        // authenticate must return true when it starts a sign-in. The events are checked after
        // ConciergeHost.idle() and must be exactly started, then authenticated, in that order.
        assertTrue(concierge.authenticate(new AnonymousIDP()));
        ConciergeHost.idle();

        assertEquals(Arrays.asList(AuthenticationStatusListener.AUTHENTICATION_STARTED, AuthenticationStatusListener.AUTHENTICATED), heard.events);
        assertTrue(concierge.isAuthenticated());
        // Already authenticated: nothing is started.
        assertFalse(concierge.authenticate(new AnonymousIDP(), "customer-1"));
    }

    @Test
    public void logOutEndsTheSession() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.authenticated(folder.getRoot(), ConciergeHost.PLATFORM);
        List<String> results = new ArrayList<>();

        // The callback adds a marker on success or the exception's message on failure. A
        // one-element list equal to the marker shows that success was reported once and no error
        // came.
        concierge.logOut(new BasicResultCallback() {
            @Override
            public void onSuccess() {
                results.add("logged out");
            }

            @Override
            public void onException(CyrizoException exception) {
                results.add(exception.getMessage());
            }
        });
        ConciergeHost.idle();

        assertEquals(Arrays.asList("logged out"), results);
        assertFalse(concierge.isAuthenticated());
    }

    @Test
    public void aFailedConnectIsRetriedWhenTheNetworkComesBack() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);
        Heard heard = new Heard();
        concierge.registerAuthenticationStateListener(heard);
        setConnected(false);

        concierge.authenticate(new AnonymousIDP());
        ConciergeHost.idle();
        assertFalse(concierge.isAuthenticated());
        // Only the last event is checked: while offline, the sign-in must end with a
        // NotConnectedException reported to the listener.
        assertEquals(NotConnectedException.class.getSimpleName(), heard.events.get(heard.events.size() - 1));

        setConnected(true);
        // No new authenticate call is made here. The reconnect broadcast alone must lead to a
        // signed-in concierge whose latest event is AUTHENTICATED.
        ConciergeHost.context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ConciergeHost.idle();

        assertTrue(concierge.isAuthenticated());
        assertEquals(AuthenticationStatusListener.AUTHENTICATED, heard.events.get(heard.events.size() - 1));
    }

    @Test
    public void noRetryWhenAutoRetryIsOff() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);
        // Auto-retry is turned off before the offline attempt. The same reconnect broadcast as in
        // the previous test must then leave the concierge unauthenticated.
        concierge.setAutoRetryAuthenticationOnConnected(false);
        setConnected(false);
        concierge.authenticate(new AnonymousIDP());
        ConciergeHost.idle();

        setConnected(true);
        ConciergeHost.context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ConciergeHost.idle();

        assertFalse(concierge.isAuthenticated());
    }
}
