/*
 * Covers how CyrizoConcierge shows itself. ConciergeHost first brings the concierge to a chosen
 * state: initialized, authenticated or opted in. Then `show` is called, and `startedActivity`
 * takes the start intent the application recorded, checks the activity class and show mode, and
 * starts that activity through Robolectric. `waitForScreen` then polls the ConciergeFragment's
 * child container until a fragment of the expected type appears. The started controllers are kept
 * in `started` and torn down after each test. Other tests embed the fragment in nested host
 * fragments and check its navigator methods.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyrizo.commons.library.api.idps.AnonymousIDP;
import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.concierge.activities.ConciergeActivity;
import com.cyrizo.concierge.activities.ConciergePopupActivity;
import com.cyrizo.concierge.activities.DocumentActivity;
import com.cyrizo.concierge.enums.DisplayType;
import com.cyrizo.concierge.enums.ShowMode;
import com.cyrizo.concierge.fragments.FeedHolderFragment;
import com.cyrizo.concierge.fragments.OptInFragment;
import com.cyrizo.concierge.fragments.OptOutConfirmationFragment;
import com.cyrizo.concierge.fragments.TransitionLoaderFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConciergeShowTest {

    /**
     * Each test gets its own folder, so the platform.json and images one test writes never reach
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The screens a test started, closed after it so that none of their work reaches the next test. */
    private final List<ActivityController<? extends AppCompatActivity>> started = new ArrayList<>();

    @After
    public void closeTheScreens() {
        // Each controller goes back down through pause, stop and destroy in lifecycle order. JUnit
        // makes a new instance per test, so the list starts empty each time.
        for (ActivityController<? extends AppCompatActivity> controller : started) controller.pause().stop().destroy();
    }

    /** Starts the activity CyrizoConcierge asked for, as the system would. */
    private AppCompatActivity startedActivity(Class<? extends AppCompatActivity> expected, ShowMode showMode) {
        // Takes the oldest recorded start intent off the queue, so a later call sees the next one;
        // with none recorded it is null and getComponent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The display configuration travels as a Parcelable extra under this key, so checking its
        // show mode ties the started activity to the mode asked for.
        DisplayConfiguration configuration = intent.getParcelableExtra("cyrizo_con_display_configuration");
        assertEquals(showMode, configuration.getShowMode());
        // setup() drives the activity through create, start and resume, so its ConciergeFragment
        // exists once this returns.
        ActivityController<? extends AppCompatActivity> controller = Robolectric.buildActivity(expected, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static ConciergeFragment conciergeFragment(AppCompatActivity activity) {
        // Null when no fragment has this tag, and the caller's getChildFragmentManager call then
        // throws.
        return (ConciergeFragment) activity.getSupportFragmentManager().findFragmentByTag("ConciergeFragmentTag");
    }

    /** Waits (background reads included) until the concierge shows a screen of the given type. */
    private static Fragment waitForScreen(AppCompatActivity activity, Class<? extends Fragment> screen) throws InterruptedException {
        return waitForScreen(conciergeFragment(activity), screen);
    }

    private static Fragment waitForScreen(ConciergeFragment concierge, Class<? extends Fragment> screen) throws InterruptedException {
        Fragment shown = null;
        // 6000 rounds with 10 ms sleeps means giving up after roughly 60 seconds or more. Each
        // round first runs the main looper so results posted by background work are applied, and
        // the sleep lets those threads advance.
        for (int i = 0; i < 6000; i++) {
            ConciergeHost.idle();
            shown = concierge.getChildFragmentManager().findFragmentById(R.id.cyrizo_con_concierge_container);
            // isInstance is false for null, so an empty container just keeps the loop waiting.
            if (screen.isInstance(shown)) return shown;
            Thread.sleep(10);
        }
        throw new AssertionError("Shows " + shown + " instead of a " + screen.getSimpleName());
    }

    @Test
    public void showNewActivityShowsTheOptInScreenToANewUser() throws Exception {
        // Authenticated but not opted in, so the opt-in screen is expected.
        CyrizoConcierge concierge = ConciergeHost.authenticated(folder.getRoot(), ConciergeHost.PLATFORM);

        concierge.show(ShowMode.NEW_ACTIVITY);

        AppCompatActivity activity = startedActivity(ConciergeActivity.class, ShowMode.NEW_ACTIVITY);
        waitForScreen(activity, OptInFragment.class);
    }

    @Test
    public void showOverlayShowsTheFeedToAnOptedInUser() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.optedIn(folder.getRoot(), ConciergeHost.PLATFORM);

        // The overlay show mode is expected to open ConciergePopupActivity rather than
        // ConciergeActivity.
        concierge.show(new DisplayConfiguration(ConciergeFragment.MenuType.MENU_TYPE_APP_BAR, ShowMode.OVERLAY, true));

        AppCompatActivity activity = startedActivity(ConciergePopupActivity.class, ShowMode.OVERLAY);
        waitForScreen(activity, FeedHolderFragment.class);
    }

    @Test
    public void theLoaderShowsUntilTheUserIsAuthenticated() throws Exception {
        // Initialized only, with no signed-in user, so the loader must show first.
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);
        concierge.show(ShowMode.NEW_ACTIVITY);
        AppCompatActivity activity = startedActivity(ConciergeActivity.class, ShowMode.NEW_ACTIVITY);
        waitForScreen(activity, TransitionLoaderFragment.class);

        // There is no idle here; waitForScreen runs the main looper while it waits for the answer.
        concierge.authenticate(new AnonymousIDP());

        waitForScreen(activity, OptInFragment.class);
    }

    @Test
    public void theScreenSwitchesWithTheOptedStateAndOnRequest() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.authenticated(folder.getRoot(), ConciergeHost.PLATFORM);
        concierge.show(ShowMode.NEW_ACTIVITY);
        AppCompatActivity activity = startedActivity(ConciergeActivity.class, ShowMode.NEW_ACTIVITY);
        waitForScreen(activity, OptInFragment.class);

        // Asks for the opt-out confirmation screen directly, without a change of the user's opted
        // state.
        concierge.broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_OPT_OUT_CONFIRMATION);
        waitForScreen(activity, OptOutConfirmationFragment.class);

        // A failure throws AssertionError in the callback, which fails the test as the main looper
        // runs inside waitForScreen.
        concierge.optIn(new BasicResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onException(CyrizoException exception) {
                throw new AssertionError(exception);
            }
        });
        waitForScreen(activity, FeedHolderFragment.class);
    }

    /** A host app's fragment that shows its child fragments in a frame. */
    public static class HostFragment extends Fragment {
        /**
         * The frame id rides in the arguments so onCreateView can give its FrameLayout that id,
         * letting child fragments be added into it.
         */
        static HostFragment withFrame(int frame) {
            HostFragment host = new HostFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("frame", frame);
            host.setArguments(arguments);
            return host;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(getArguments().getInt("frame"));
            return frame;
        }
    }

    @Test
    public void aHostMayShowTheConciergeDeepInItsOwnFragments() throws Exception {
        ConciergeHost.optedIn(folder.getRoot(), ConciergeHost.PLATFORM);
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        started.add(controller);
        AppCompatActivity activity = controller.get();
        LinearLayout screen = new LinearLayout(activity);
        // Ids 1 and 2 become the activity's containers for the outer and other host fragments.
        for (int id = 1; id <= 2; id++) {
            FrameLayout frame = new FrameLayout(activity);
            frame.setId(id);
            screen.addView(frame);
        }
        activity.setContentView(screen);
        ConciergeFragment concierge = ConciergeFragment.Companion.newInstance(
                new DisplayConfiguration(ConciergeFragment.MenuType.MENU_TYPE_APP_BAR, ShowMode.NEW_ACTIVITY, true), null);

        // The concierge is a grandchild of the host's first fragment; a second one, with a child of its own, follows.
        HostFragment outer = HostFragment.withFrame(10), middle = HostFragment.withFrame(11), other = HostFragment.withFrame(20);
        // commitNow runs at once, so each parent's view and frame exists before the next line adds
        // a child into it. With a plain commit, the child transaction would find no container.
        activity.getSupportFragmentManager().beginTransaction().add(1, outer).add(2, other).commitNow();
        // The sibling branch with its own child checks that the concierge still finds its place
        // when other fragments share the activity.
        other.getChildFragmentManager().beginTransaction().add(20, new Fragment()).commitNow();
        outer.getChildFragmentManager().beginTransaction().add(10, middle).commitNow();
        middle.getChildFragmentManager().beginTransaction().add(11, concierge, ConciergeFragment.TAG).commitNow();

        Fragment feed = waitForScreen(concierge, FeedHolderFragment.class);
        // The pager becomes visible only after the categories load, so the test waits for it
        // before opening a tab.
        FeedHost.waitUntil(() -> feed.getView().findViewById(R.id.category_view_pager).getVisibility() == View.VISIBLE);
        // One item is expected because PLATFORM's only content carries the label news, which
        // belongs to the first category, News.
        FeedHost.waitForItems(FeedHost.openTab(feed, 0), 1);
    }

    @Test
    public void theConciergeNavigatesForTheCards() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.authenticated(folder.getRoot(), ConciergeHost.PLATFORM);
        concierge.show(ShowMode.NEW_ACTIVITY);
        AppCompatActivity activity = startedActivity(ConciergeActivity.class, ShowMode.NEW_ACTIVITY);
        // The ConciergeFragment itself serves as the CyrizoNavigator the cards use.
        CyrizoNavigator navigator = conciergeFragment(activity);

        // A string that is no URL and a javascript: URL are both refused with false.
        assertFalse(navigator.openUrl("not a url"));
        assertFalse(navigator.openUrlInApp("javascript:alert(1)"));

        assertTrue(navigator.openUrl("https://example.com/page"));
        // Here the intent is read from the activity's own queue, where the browser start was
        // recorded.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/page", browser.getDataString());

        assertTrue(navigator.openUrlInApp("https://example.com/terms"));
        Intent document = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentActivity.class.getName(), document.getComponent().getClassName());
        assertEquals("https://example.com/terms", document.getStringExtra("cyrizo_con_document_client_url"));

        // dismiss is expected to finish the hosting activity.
        navigator.dismiss();
        assertTrue(activity.isFinishing());
    }
}
