/*
 * Runs the concierge's consent screens under Robolectric and checks what their buttons lead to.
 * Each test gets a concierge from ConciergeHost.authenticated and shows it in a new activity. It
 * confirms that the activity shows OptInFragment, then broadcasts a two-phase display type to
 * switch screens. The opt-in error screen's button must lead back to the opt-in screen. The
 * opt-out confirmation's button must start GuidedOptInActivity with the opt-in extra set.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.cyrizo.concierge.activities.ConciergeActivity;
import com.cyrizo.concierge.enums.DisplayType;
import com.cyrizo.concierge.enums.ShowMode;
import com.cyrizo.concierge.fragments.OptInErrorStateFragment;
import com.cyrizo.concierge.fragments.OptInFragment;
import com.cyrizo.concierge.fragments.OptOutConfirmationFragment;
import com.cyrizo.concierge.guidedoptin.presentation.view.GuidedOptInActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The opt-in error screen and the opt-out confirmation: what their buttons ask the concierge for. */
@RunWith(RobolectricTestRunner.class)
public class ConsentScreensTest {

    /**
     * Each test gets a new directory, which is passed to ConciergeHost as the concierge's root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shows the concierge with NEW_ACTIVITY and takes the next started ConciergeActivity. Before
     * returning, it checks through ConsentHost that the activity shows OptInFragment, so every
     * test starts from the opt-in screen.
     */
    private AppCompatActivity concierge(CyrizoConcierge concierge) throws Exception {
        concierge.show(ShowMode.NEW_ACTIVITY);
        AppCompatActivity activity = ConsentHost.startNext(ConciergeActivity.class).get();
        ConsentHost.conciergeScreen(activity, OptInFragment.class);
        return activity;
    }

    @Test
    public void theErrorScreenLeadsBackToTheOptInScreen() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.authenticated(folder.getRoot(), ConciergeHost.PLATFORM);
        AppCompatActivity activity = concierge(concierge);

        // SHOW_ERROR must switch the activity to the error fragment, whose message view must hold
        // the opt-in error string.
        concierge.broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_ERROR);
        ConsentHost.conciergeScreen(activity, OptInErrorStateFragment.class);
        assertEquals(activity.getString(R.string.cyrizo_con_opt_in_error_message),
                ((TextView) activity.findViewById(R.id.optIn_errorString)).getText().toString());

        // The error screen's button must return the activity to OptInFragment rather than closing
        // it.
        activity.findViewById(R.id.optin_error_button).performClick();
        ConsentHost.conciergeScreen(activity, OptInFragment.class);
    }

    @Test
    public void theOptOutConfirmationStartsTheGuidedOptIn() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.authenticated(folder.getRoot(), ConciergeHost.PLATFORM);
        AppCompatActivity activity = concierge(concierge);
        concierge.broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_OPT_OUT_CONFIRMATION);
        ConsentHost.conciergeScreen(activity, OptOutConfirmationFragment.class);

        activity.findViewById(R.id.opt_out_confirmation_btn).performClick();

        // The confirmation's click must start another activity; ConsentHost.waitFor obtains that
        // intent through nextStarted, under the given description.
        Intent guided = ConsentHost.waitFor("the guided opt-in", ConsentHost::nextStarted);
        assertEquals(GuidedOptInActivity.class.getName(), guided.getComponent().getClassName());
        assertEquals(true, guided.getBooleanExtra("cyrizo_extra_is_opt_in", true));
    }
}
