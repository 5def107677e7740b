/*
 * Robolectric tests of the notifications screen and of push handling. Messages reach a host
 * messaging service as intents, and the notifications activity is built from an intent. Each test
 * first sets up concierge state through ConciergeHost with the temporary folder and the PLATFORM
 * contents. It then alternates ConciergeHost.idle() with short sleeps so pending work can finish,
 * and checks the card list, error views, started intents, broadcasts or stored tokens through
 * Robolectric shadows and PushManager.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyrizo.android.push.PushManager;
import com.cyrizo.android.push.models.newPush.ContentPush;
import com.cyrizo.android.push.models.newPush.WeblinkPush;
import com.cyrizo.android.push.services.PushService;
import com.cyrizo.commons.library.api.idps.AnonymousIDP;
import com.cyrizo.concierge.activities.ConciergeActivity;
import com.cyrizo.concierge.activities.ConciergePopupActivity;
import com.cyrizo.concierge.activities.NotificationsActivity;
import com.cyrizo.concierge.enums.ShowMode;
import com.cyrizo.concierge.services.ConciergeMessagingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Three text contents, n1, n2 and n3, whose headers read First, Second and Third, plus one
     * category; the pushes below refer to these ids by contentId.
     */
    private static final String PLATFORM = "{\"contents\":["
            + "{\"id\":\"n1\",\"type\":\"ctn-cyrizo-concierge-text\",\"labels\":[],\"createdAt\":1700000000,\"data\":{\"header\":{\"value\":\"First\"}}},"
            + "{\"id\":\"n2\",\"type\":\"ctn-cyrizo-concierge-text\",\"labels\":[],\"createdAt\":1700000000,\"data\":{\"header\":{\"value\":\"Second\"}}},"
            + "{\"id\":\"n3\",\"type\":\"ctn-cyrizo-concierge-text\",\"labels\":[],\"createdAt\":1700000000,\"data\":{\"header\":{\"value\":\"Third\"}}}],"
            + "\"settings\":{\"sdk-categories\":{\"categories\":[{\"name\":\"News\",\"labels\":[\"news\"]}]}}}";

    /** A host's messaging service, as the example declares one. */
    public static class HostMessagingService extends ConciergeMessagingService {
        /**
         * Robolectric builds the service by reflection, so this public no-argument constructor is
         * needed; it passes true on to the superclass.
         */
        public HostMessagingService() {
            super(true);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Hands a message to the host's messaging service as the push channel does. */
    private static void receive(String... keysAndValues) {
        Intent message = new Intent(PushService.ACTION_MESSAGE);
        // Arguments are read as key, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key; ("type", "content", "contentId", "n1")
        // becomes two string extras.
        for (int i = 0; i < keysAndValues.length; i += 2) message.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        // A new service instance is created for every message and started with flags 0 and start
        // id 1.
        Robolectric.buildService(HostMessagingService.class, message).create().startCommand(0, 1);
    }

    private static Activity start(Intent intent) {
        return Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();
    }

    /** The texts shown in the tree, in order. */
    private static List<String> texts(View view, List<String> into) {
        // Depth first, parent before children, and only shown TextViews are collected, so index 0
        // is the first visible text of the first card.
        if (view instanceof TextView && view.isShown()) into.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        return into;
    }

    /** Waits (background reads included) until the list shows the number of cards. */
    private static List<String> cards(Activity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.cyrizo_con_fragment_feed_lytRecycler);
        // Up to 6000 rounds of idle and a 10 ms sleep, about a minute, stopping once the list has
        // exactly count children; on timeout the assertion below reports the real count.
        for (int i = 0; i < 6000 && list.getChildCount() != count; i++) {
            ConciergeHost.idle();
            Thread.sleep(10);
        }
        assertEquals(count, list.getChildCount());
        return texts(list, new ArrayList<>());
    }

    private static void waitForMain() throws InterruptedException {
        // A fixed wait of 100 rounds, about a second, for tests with no count to poll for.
        for (int i = 0; i < 100; i++) {
            ConciergeHost.idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theNotificationsScreenListsContentPushesNewestFirstAndReloadsOnANewOne() throws Exception {
        // n1 arrives with timestamp 1000 and n2 with 2000, so newest first puts Second, not First,
        // on the first card.
        ConciergeHost.optedIn(folder.getRoot(), PLATFORM);
        receive("type", "content", "contentId", "n1", "timestamp", "1000");
        receive("type", "content", "contentId", "n2", "timestamp", "2000");

        Activity activity = start(new Intent(ConciergeHost.context(), NotificationsActivity.class));
        assertEquals("Second", cards(activity, 2).get(0));

        // A push arriving while the screen is open must reload the list: n3 at 3000 gives three
        // cards with Third on top.
        receive("type", "content", "contentId", "n3", "timestamp", "3000");
        assertEquals("Third", cards(activity, 3).get(0));
    }

    @Test
    public void anOptedOutUserIsSentToOptIn() throws Exception {
        // Signed in but not opted in, the screen is expected to finish itself within the fixed
        // wait.
        ConciergeHost.authenticated(folder.getRoot(), PLATFORM);

        Activity activity = start(new Intent(ConciergeHost.context(), NotificationsActivity.class));
        waitForMain();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationsThatCantBeLoadedShowTheErrorHolder() throws Exception {
        // Only initialized, with no sign-in, the list cannot load, so the error holder is visible
        // and the content holder gone.
        ConciergeHost.initialized(folder.getRoot(), PLATFORM);

        Activity activity = start(new Intent(ConciergeHost.context(), NotificationsActivity.class));
        waitForMain();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_error_holder).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.content_holder).getVisibility());
    }

    @Test
    public void aPushShownExternallyOpensTheNotificationsScreenOtherwiseTheConcierge() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.optedIn(folder.getRoot(), PLATFORM);
        WeblinkPush push = new WeblinkPush("p1", "r1", 1000L, "New", "Look", "https://example.com/news");

        // The same weblink push is routed by show mode: NEW_ACTIVITY targets ConciergeActivity and
        // OVERLAY targets ConciergePopupActivity.
        assertEquals(ConciergeActivity.class.getName(), concierge.getShowPushIntent(new DisplayConfiguration(
                ConciergeFragment.MenuType.MENU_TYPE_APP_BAR, ShowMode.NEW_ACTIVITY, true), push).getComponent().getClassName());
        assertEquals(ConciergePopupActivity.class.getName(), concierge.getShowPushIntent(new DisplayConfiguration(
                ConciergeFragment.MenuType.MENU_TYPE_APP_BAR, ShowMode.OVERLAY, true), push).getComponent().getClassName());
        // EXTERNAL starts an activity itself; the shadow application records it and
        // getNextStartedActivity takes it from that record.
        concierge.showPush(ShowMode.EXTERNAL, push);
        Intent external = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), external.getComponent().getClassName());

        Activity activity = start(external);

        // Opened with that intent, the notifications screen starts another activity whose data is
        // the push's link.
        assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPushWhoseContentCantBeLoadedShowsTheErrorDialog() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.optedIn(folder.getRoot(), PLATFORM);
        // The content id gone matches none of n1 to n3, so loading the pushed content fails.
        concierge.showPush(ShowMode.EXTERNAL, new ContentPush("p1", "r1", 1000L, "New", "Look", "gone"));

        start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitForMain();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The latest dialog is cast to MaterialDialog, and its text must be the notification
        // content error string.
        assertEquals(ConciergeHost.context().getString(R.string.cyrizo_con_notification_content_error),
                String.valueOf(((MaterialDialog) dialog).getContentView().getText()));
    }

    @Test
    public void theMessagingServiceAnnouncesPushesPassesTokensOnAndOpensTheAppWithAPush() throws Exception {
        ConciergeHost.authenticated(folder.getRoot(), PLATFORM);

        // A content push and an event push without timestamps, each expected to send its own
        // broadcast action.
        receive("type", "content", "contentId", "n1");
        receive("type", "event");
        Robolectric.buildService(HostMessagingService.class, new Intent(PushService.ACTION_NEW_TOKEN)
                .putExtra(PushService.EXTRA_TOKEN, "token-1")).create().startCommand(0, 1);
        ConciergeHost.idle();

        List<String> actions = new ArrayList<>();
        // Broadcasts are gathered by action, so their order and any other broadcasts do not affect
        // the checks.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) actions.add(broadcast.getAction());
        assertTrue(actions.contains("cyrizo_con_broadcast_content_push_received"));
        assertTrue(actions.contains("cyrizo_con_broadcast_entity_push_received"));
        assertEquals("token-1", PushManager.getToken(ConciergeHost.context()));
        ContentPush push = new ContentPush("p1", "r1", 1000L, "New", "Look", "n1");
        // Companion reaches the service's companion object from Java; the intent must target the
        // package's launch activity and carry the push as a parcelable under
        // cyrizo_con_push_extra.
        Intent open = ConciergeMessagingService.Companion.createIntent(ConciergeHost.context(), push);
        assertEquals(ConciergeHost.context().getPackageManager().getLaunchIntentForPackage(ConciergeHost.context().getPackageName())
                .getComponent(), open.getComponent());
        assertEquals("n1", ((ContentPush) open.getParcelableExtra("cyrizo_con_push_extra")).getContentId());
    }

    @Test
    public void aTokenGivenBeforeSignInIsRegisteredAfterItAndOneGivenAfterAtOnce() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), PLATFORM);

        // Before sign-in the token is held back and none is stored; authenticating and idling then
        // registers token-1.
        concierge.enablePushMessaging("token-1");
        assertNull(PushManager.getToken(ConciergeHost.context()));
        concierge.authenticate(new AnonymousIDP());
        ConciergeHost.idle();
        assertEquals("token-1", PushManager.getToken(ConciergeHost.context()));

        // Once signed in, a new token is stored at once, with no idle before the check.
        concierge.enablePushMessaging("token-2");
        assertEquals("token-2", PushManager.getToken(ConciergeHost.context()));
    }
}
