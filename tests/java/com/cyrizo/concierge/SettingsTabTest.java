/*
 * Robolectric test of the settings tab. An opted-in user opens the concierge with the app bar menu
 * and goes from the feed to settings, and each settings cell is tapped to check which activity it
 * starts. tap clicks, idles and returns the next started intent through ConsentHost. The
 * controller is kept so the activity can be paused and resumed after an opt-out made through the
 * API.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.concierge.activities.ConciergeActivity;
import com.cyrizo.concierge.activities.DocumentActivity;
import com.cyrizo.concierge.activities.NotificationsActivity;
import com.cyrizo.concierge.enums.ShowMode;
import com.cyrizo.concierge.fragments.FeedHolderFragment;
import com.cyrizo.concierge.fragments.SettingsFragment;
import com.cyrizo.concierge.guidedoptin.presentation.view.GuidedOptInActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static Intent tap(AppCompatActivity activity, int id) {
        activity.findViewById(id).performClick();
        ConciergeHost.idle();
        return ConsentHost.nextStarted();
    }

    @Test
    public void theSettingsCellsOpenTheirScreensAndAnOptedOutUserLeaves() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.optedIn(folder.getRoot(), ConciergeHost.PLATFORM);
        // The app bar menu type is chosen so the settings menu item exists for clickMenuItem
        // below.
        concierge.show(new DisplayConfiguration(ConciergeFragment.MenuType.MENU_TYPE_APP_BAR, ShowMode.NEW_ACTIVITY, true));
        ActivityController<ConciergeActivity> controller = ConsentHost.startNext(ConciergeActivity.class);
        AppCompatActivity activity = controller.get();
        ConsentHost.conciergeScreen(activity, FeedHolderFragment.class);
        // The settings menu item switches the concierge from the feed holder to the settings
        // fragment.
        shadowOf(activity).clickMenuItem(R.id.cyrizo_con_menu_settings);
        ConsentHost.conciergeScreen(activity, SettingsFragment.class);

        assertEquals(NotificationsActivity.class.getName(), tap(activity, R.id.cyrizo_notifications_cell).getComponent().getClassName());
        Intent terms = tap(activity, R.id.cyrizo_con_terms_of_service_cell);
        assertEquals(DocumentActivity.class.getName(), terms.getComponent().getClassName());
        // The terms cell is checked for DocumentActivity and its type; the privacy cell only by
        // its document type extra.
        assertEquals("cyrizo_con_document_type_terms_of_service", terms.getStringExtra("cyrizo_con_extra_document_type"));
        Intent privacy = tap(activity, R.id.cyrizo_con_privacy_policy_cell);
        assertEquals("cyrizo_con_document_type_privacy_policy", privacy.getStringExtra("cyrizo_con_extra_document_type"));

        // The opt-out switch starts the guided opt-out.
        Intent optOut = tap(activity, R.id.cyrizo_con_settings_opt_switch);
        assertEquals(GuidedOptInActivity.class.getName(), optOut.getComponent().getClassName());
        // The default passed here is true, so the check passes only if the switch set the extra to
        // false.
        assertFalse(optOut.getBooleanExtra("cyrizo_extra_is_opt_in", true));

        // Back from an opt-out, the settings screen closes.
        concierge.optOut(new BasicResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onException(CyrizoException exception) {
                throw new AssertionError(exception);
            }
        });
        ConciergeHost.idle();
        // Pausing and resuming stand for coming back after the opt-out, after which the activity
        // is expected to finish.
        controller.pause().resume();
        ConsentHost.waitFor("the screen to close", activity::isFinishing);
    }
}
