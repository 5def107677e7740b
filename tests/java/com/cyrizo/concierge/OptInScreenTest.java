/*
 * Robolectric tests of the opt-in screen, reached when a signed-in user who has not opted in opens
 * the concierge in a new activity. optInScreen shows the concierge and picks up the started
 * activity through ConsentHost. tap clicks a view and then idles, so the click's work has run
 * before any assertion. The tests cover the configured texts, the document links, the checkbox
 * that gates Continue, a failed opt-in while offline, and the decline menu item.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyrizo.commons.library.api.idps.AnonymousIDP;
import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.concierge.activities.ConciergeActivity;
import com.cyrizo.concierge.activities.DocumentActivity;
import com.cyrizo.concierge.enums.ShowMode;
import com.cyrizo.concierge.fragments.FeedHolderFragment;
import com.cyrizo.concierge.fragments.OptInFragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OptInScreenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Shows the concierge to a signed-in user who has not opted in; it opens on the opt-in screen. */
    private AppCompatActivity optInScreen(CyrizoConcierge concierge) throws Exception {
        concierge.show(ShowMode.NEW_ACTIVITY);
        // ConsentHost hands over the activity the show call started, which is expected to show the
        // opt-in fragment.
        AppCompatActivity activity = ConsentHost.startNext(ConciergeActivity.class).get();
        ConsentHost.conciergeScreen(activity, OptInFragment.class);
        return activity;
    }

    private static void tap(AppCompatActivity activity, int id) {
        activity.findViewById(id).performClick();
        ConciergeHost.idle();
    }

    @Test
    public void aNewUserOptsInAndSeesTheFeed() throws Exception {
        // Built here rather than through ConciergeHost.authenticated, so the configuration can
        // carry its own title, Join the club, checked below.
        CyrizoConcierge concierge = ConciergeHost.fresh();
        concierge.initialize(new ConciergeConfiguration("test-project",
                ConciergeHost.platformUrl(folder.getRoot(), ConciergeHost.PLATFORM), 15L, "Join the club", null));
        concierge.authenticate(new AnonymousIDP());
        ConciergeHost.idle();
        AppCompatActivity activity = optInScreen(concierge);

        // The configured title, the default body.
        assertEquals("Join the club", ((TextView) activity.findViewById(R.id.opt_in_text_title)).getText().toString());
        assertEquals(activity.getString(R.string.cyrizo_con_opt_in_body_default_text),
                ((TextView) activity.findViewById(R.id.opt_in_text_body)).getText().toString());

        // The terms and privacy links open the document screen.
        Spanned footer = (Spanned) ((TextView) activity.findViewById(R.id.text_footer)).getText();
        // A set makes the check independent of span order; each link click must start
        // DocumentActivity, and its document type extra is collected, so the set must hold exactly
        // the two types.
        Set<String> documents = new HashSet<>();
        for (ClickableSpan link : footer.getSpans(0, footer.length(), ClickableSpan.class)) {
            link.onClick(activity.findViewById(R.id.text_footer));
            Intent intent = ConsentHost.nextStarted();
            assertEquals(DocumentActivity.class.getName(), intent.getComponent().getClassName());
            documents.add(intent.getStringExtra("cyrizo_con_extra_document_type"));
        }
        assertEquals(new HashSet<>(Arrays.asList("cyrizo_con_document_type_terms_of_service",
                "cyrizo_con_document_type_privacy_policy")), documents);

        // Continue follows the checkbox.
        Button continueButton = activity.findViewById(R.id.btn_continue);
        // Continue starts disabled and each checkbox tap flips it, so after three taps the box is
        // checked and Continue enabled for the tap below.
        assertFalse(continueButton.isEnabled());
        tap(activity, R.id.checkbox_optin);
        assertTrue(continueButton.isEnabled());
        tap(activity, R.id.checkbox_optin);
        assertFalse(continueButton.isEnabled());
        tap(activity, R.id.checkbox_optin);

        // Continuing opts the user in, and the concierge switches to the feed holder.
        tap(activity, R.id.btn_continue);

        ConsentHost.conciergeScreen(activity, FeedHolderFragment.class);
    }

    @Test
    public void aFailedOptInShowsTheErrorDialog() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.authenticated(folder.getRoot(), ConciergeHost.PLATFORM);
        AppCompatActivity activity = optInScreen(concierge);
        // The box is ticked before going offline so Continue is enabled and only the opt-in
        // request fails.
        tap(activity, R.id.checkbox_optin);
        ConsentHost.setConnected(false);

        tap(activity, R.id.btn_continue);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // After the failure the error message dialog is showing and the opt-in screen remains.
        assertEquals(activity.getString(R.string.cyrizo_con_opt_in_error_message), dialog.getContentView().getText().toString());
        ConsentHost.conciergeScreen(activity, OptInFragment.class);
    }

    @Test
    public void decliningCallsTheHostsDeclineCallback() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.authenticated(folder.getRoot(), ConciergeHost.PLATFORM);
        // A one-element array lets the anonymous callback set a flag the test reads afterwards.
        final boolean[] declined = {false};
        concierge.onOptInDeclined(new BasicResultCallback() {
            @Override
            public void onSuccess() {
                declined[0] = true;
            }

            @Override
            public void onException(CyrizoException exception) {
                // Any exception fails the test from inside the callback.
                throw new AssertionError(exception);
            }
        });
        AppCompatActivity activity = optInScreen(concierge);

        // Declining through the menu item must both call the host callback's onSuccess and finish
        // the activity.
        shadowOf(activity).clickMenuItem(R.id.declineOptin);

        assertTrue(declined[0]);
        assertTrue(activity.isFinishing());
    }
}
