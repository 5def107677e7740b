package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the screens of the consent flows the way the system would and waits for the concierge's
 * background work (executors, coroutines) to show their results.
 */
final class ConsentHost {

    /**
     * Static helpers only, never instantiated.
     */
    private ConsentHost() {
    }

    /** Runs the main looper until the finder gives a value (background work included). */
    static <T> T waitFor(String what, Callable<T> finder) throws Exception {
        // Same bound as the other waits: 6000 passes with a 10 ms sleep, at least 60 s.
        for (int i = 0; i < 6000; i++) {
            ConciergeHost.idle();
            T found = finder.call();
            // A finder that returns a Boolean ends the wait only on true. Any other non-null value
            // ends it at once.
            if (found != null && !Boolean.FALSE.equals(found)) return found;
            Thread.sleep(10);
        }
        throw new AssertionError("Waited in vain for " + what);
    }

    /** Starts the activity the concierge asked for last, as the system would. */
    static <A extends AppCompatActivity> ActivityController<A> startNext(Class<A> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() drives the activity to the resumed state before it is returned.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The screen the ConciergeFragment of the activity shows, once it is of the given type. */
    static <F extends Fragment> F conciergeScreen(AppCompatActivity activity, Class<F> screen) throws Exception {
        return waitFor(screen.getSimpleName(), () -> {
            ConciergeFragment concierge = (ConciergeFragment) activity.getSupportFragmentManager().findFragmentByTag(ConciergeFragment.TAG);
            Fragment shown = concierge.getChildFragmentManager().findFragmentById(R.id.cyrizo_con_concierge_container);
            return screen.isInstance(shown) ? screen.cast(shown) : null;
        });
    }

    /** The screen of the guided opt-in activity, once it is of the given type. */
    static <F extends Fragment> F guidedScreen(AppCompatActivity activity, Class<F> screen) throws Exception {
        return waitFor(screen.getSimpleName(), () -> {
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.cyrizo_guided_fragment_container);
            // The view must also exist, so callers can look up and click its widgets right away.
            return screen.isInstance(shown) && shown.getView() != null ? screen.cast(shown) : null;
        });
    }

    /** The intent of the next activity started, e.g. by a tap. */
    static Intent nextStarted() {
        // Null if nothing has been started since the last read; each read takes the intent off the
        // queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) ConciergeHost.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are: a Wi-Fi network, subtype 0, available, and connected or disconnected
        // as asked.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
