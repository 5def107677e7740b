/*
 * Runs the guided opt-in and opt-out as a host app starts them: each test asks CyrizoConcierge to
 * present a flow, builds the activity from the intent it started, taps through screens and checks
 * the stored opt-in state. The first test walks a new user from the concierge's opt-in screen
 * through benefits, location and notifications back to the feed. The other tests cover a failed
 * opt-in, a host dialog over the location step, opt-out confirm and cancel, and how the view model
 * reads its guided opt-in JSON or falls back to defaults.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyrizo.commons.library.api.idps.AnonymousIDP;
import com.cyrizo.concierge.activities.ConciergeActivity;
import com.cyrizo.concierge.enums.ShowMode;
import com.cyrizo.concierge.fragments.FeedHolderFragment;
import com.cyrizo.concierge.fragments.OptInFragment;
import com.cyrizo.concierge.guidedoptin.presentation.model.NotificationsOptInItem;
import com.cyrizo.concierge.guidedoptin.presentation.view.BenefitsOptInFragment;
import com.cyrizo.concierge.guidedoptin.presentation.view.ConciergeOptOutFragment;
import com.cyrizo.concierge.guidedoptin.presentation.view.GuidedOptInActivity;
import com.cyrizo.concierge.guidedoptin.presentation.view.LocationOptInFragment;
import com.cyrizo.concierge.guidedoptin.presentation.view.NotificationsOptInFragment;
import com.cyrizo.concierge.guidedoptin.presentation.viewmodel.GuidedOptInViewModel;
import com.cyrizo.concierge.guidedoptin.presentation.viewmodel.GuidedOptInViewModelFactory;
import com.cyrizo.internal.db.CommonsDatabase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GuidedOptInFlowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void tap(AppCompatActivity activity, int id) {
        // Idling after the click lets work posted by the click run, so the next assert sees the
        // screen it led to.
        activity.findViewById(id).performClick();
        ConciergeHost.idle();
    }

    private static boolean optedIn() {
        // This reads the active user stored in the commons database, not anything shown on screen.
        return CommonsDatabase.getDatabase(ConciergeHost.context()).userDao().getActiveUser().isOptedIn();
    }

    /** A screen of the host app. */
    private static AppCompatActivity host() {
        // setup creates, starts and resumes the activity, so the concierge is asked to start its
        // flow from a screen that is in front.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The guided opt-in as CyrizoConcierge.presentGuidedOptIn starts it, on its benefits screen. */
    private static ActivityController<GuidedOptInActivity> presentGuidedOptIn(CyrizoConcierge concierge) throws Exception {
        concierge.presentGuidedOptIn(host());
        // presentGuidedOptIn only starts an intent; startNext builds the activity from that intent
        // before the screen is checked.
        ActivityController<GuidedOptInActivity> controller = ConsentHost.startNext(GuidedOptInActivity.class);
        ConsentHost.guidedScreen(controller.get(), BenefitsOptInFragment.class);
        return controller;
    }

    @Test
    public void aNewUserWalksTheGuidedOptInToTheFeed() throws Exception {
        List<String> asked = new ArrayList<>();
        CyrizoConcierge concierge = ConciergeHost.fresh();
        concierge.initialize(new ConciergeConfiguration("test-project",
                ConciergeHost.platformUrl(folder.getRoot(), ConciergeHost.PLATFORM), 15L, null, null,
                () -> asked.add("location")));
        concierge.authenticate(new AnonymousIDP());
        ConciergeHost.idle();
        concierge.show(ShowMode.NEW_ACTIVITY);
        ActivityController<ConciergeActivity> conciergeController = ConsentHost.startNext(ConciergeActivity.class);
        AppCompatActivity conciergeActivity = conciergeController.get();
        // The user is authenticated but not opted in, so the concierge first shows its opt-in
        // screen.
        ConsentHost.conciergeScreen(conciergeActivity, OptInFragment.class);
        ActivityController<GuidedOptInActivity> controller = presentGuidedOptIn(concierge);
        // The concierge is stopped beneath the guided opt-in, its state saved, as the system does.
        conciergeController.pause().stop().saveInstanceState(new Bundle());
        GuidedOptInActivity guided = controller.get();

        // Benefits: three pages with their dots, the disclaimer's two links, Continue behind the checkbox.
        assertEquals(3, ((ViewPager) guided.findViewById(R.id.cyrizo_guided_benefits_viewPager)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) guided.findViewById(R.id.cyrizo_guided_benefits_viewPager_indicator)).getChildCount());
        Spanned disclaimer = (Spanned) ((TextView) guided.findViewById(R.id.cyrizo_guided_benefits_disclaimer)).getText();
        assertEquals(2, disclaimer.getSpans(0, disclaimer.length(), ClickableSpan.class).length);
        Button next = guided.findViewById(R.id.cyrizo_guided_benefits_next);
        assertFalse(next.isEnabled());
        tap(guided, R.id.cyrizo_guided_benefits_checkbox);
        assertTrue(next.isEnabled());

        tap(guided, R.id.cyrizo_guided_benefits_next);

        // Opted in: location next.
        ConsentHost.guidedScreen(guided, LocationOptInFragment.class);
        // The opt-in is stored when Continue is pressed on the benefits screen, before the
        // location step.
        assertTrue(optedIn());

        // Continue asks the host for the permission; refused, the step stays; once granted the flow goes on.
        tap(guided, R.id.cyrizo_guided_location_next);
        assertEquals(Arrays.asList("location"), asked);
        // Pausing and resuming acts as a return from the permission prompt; without a granted
        // permission the location screen stays.
        controller.pause().resume();
        ConciergeHost.idle();
        ConsentHost.guidedScreen(guided, LocationOptInFragment.class);
        tap(guided, R.id.cyrizo_guided_location_next);
        assertEquals(Arrays.asList("location", "location"), asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With ACCESS_FINE_LOCATION granted, the next resume moves the flow on to notifications.
        controller.pause().resume();
        ConsentHost.guidedScreen(guided, NotificationsOptInFragment.class);

        tap(guided, R.id.cyrizo_guided_notification_next);

        ConsentHost.waitFor("the flow to finish", guided::isFinishing);
        // Finishing through the whole flow sets this preference; the cancel test checks that the
        // opt-out cancel leaves it false.
        assertTrue(InternalPreferences.isLaunchedFromGuidedOptInActivity(guided));

        // Back in front, the concierge shows the feed.
        conciergeController.restart().resume();
        // conciergeScreen is expected to wait until the concierge's container shows the feed
        // holder in place of the opt-in screen.
        ConsentHost.conciergeScreen(conciergeActivity, FeedHolderFragment.class);
    }

    @Test
    public void aFailedOptInShowsTheErrorDialog() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.authenticated(folder.getRoot(), ConciergeHost.PLATFORM);
        GuidedOptInActivity guided = presentGuidedOptIn(concierge).get();
        tap(guided, R.id.cyrizo_guided_benefits_checkbox);
        // The checkbox is ticked while the network is still connected, so only the Continue call
        // is made without a connection.
        ConsentHost.setConnected(false);

        tap(guided, R.id.cyrizo_guided_benefits_next);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(guided.getString(R.string.cyrizo_guided_benefits_error_dialog_message), dialog.getContentView().getText().toString());
        // After the failure the flow stays on benefits, and Continue remains clickable so the user
        // can try again.
        ConsentHost.guidedScreen(guided, BenefitsOptInFragment.class);
        assertTrue(guided.findViewById(R.id.cyrizo_guided_benefits_next).isClickable());
    }

    @Test
    public void theHostsDialogShowsOverTheLocationScreen() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.optedIn(folder.getRoot(), ConciergeHost.PLATFORM);
        GuidedOptInActivity guided = presentGuidedOptIn(concierge).get();
        // Already opted in: no checkbox to tick.
        ConsentHost.waitFor("Continue", () -> guided.findViewById(R.id.cyrizo_guided_benefits_next).isEnabled());
        tap(guided, R.id.cyrizo_guided_benefits_next);
        ConsentHost.guidedScreen(guided, LocationOptInFragment.class);
        DialogFragment dialog = new DialogFragment();

        // The host's dialog is added to the guided activity's own fragment manager while the
        // location step is in front.
        concierge.showLocationRequestDialog(dialog);
        ConciergeHost.idle();

        assertTrue(dialog.isAdded());
        assertTrue(guided.getSupportFragmentManager().getFragments().contains(dialog));
        // The dialog doesn't stop the step: Skip still leads on to notifications.
        tap(guided, R.id.cyrizo_guided_location_skip);
        ConsentHost.guidedScreen(guided, NotificationsOptInFragment.class);
    }

    @Test
    public void theGuidedOptOutConfirmOptsOutAndFinishes() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.optedIn(folder.getRoot(), ConciergeHost.PLATFORM);

        // The opt-out uses the same activity but opens directly on ConciergeOptOutFragment.
        concierge.presentGuidedOptOut(host());
        GuidedOptInActivity guided = ConsentHost.startNext(GuidedOptInActivity.class).get();
        ConsentHost.guidedScreen(guided, ConciergeOptOutFragment.class);
        assertEquals(guided.getString(R.string.cyrizo_guided_opt_out_title),
                ((TextView) guided.findViewById(R.id.cyrizo_guided_opt_out_title)).getText().toString());
        assertEquals(3, ((RecyclerView) guided.findViewById(R.id.cyrizo_guided_opt_out_rv)).getAdapter().getItemCount());

        tap(guided, R.id.cyrizo_guided_opt_out_confirm);

        // Confirm has to wait for finishing, because the opt-out runs before the activity
        // finishes.
        ConsentHost.waitFor("the opt-out to finish", guided::isFinishing);
        assertFalse(optedIn());
    }

    @Test
    public void theGuidedOptOutCancelKeepsTheUserOptedIn() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.optedIn(folder.getRoot(), ConciergeHost.PLATFORM);
        concierge.presentGuidedOptOut(host());
        GuidedOptInActivity guided = ConsentHost.startNext(GuidedOptInActivity.class).get();
        ConsentHost.guidedScreen(guided, ConciergeOptOutFragment.class);

        tap(guided, R.id.cyrizo_guided_opt_out_cancel);

        // Cancel finishes at once, with no wait, and stores nothing.
        assertTrue(guided.isFinishing());
        assertTrue(optedIn());
        assertFalse(InternalPreferences.isLaunchedFromGuidedOptInActivity(guided));
    }

    /** A view model fed the given guided opt-in JSON in place of the raw resource (null: none). */
    private static GuidedOptInViewModel loaded(CyrizoConcierge concierge, String json) throws Exception {
        Resources base = ConciergeHost.context().getResources();
        // The subclass shares the base assets, display metrics and configuration but answers every
        // raw resource id with the given JSON, or throws NotFoundException when json is null, as a
        // missing resource does.
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                if (json == null) throw new Resources.NotFoundException();
                return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
            }
        };
        GuidedOptInViewModel viewModel = new GuidedOptInViewModelFactory(concierge).create(GuidedOptInViewModel.class);
        viewModel.fetchGuidedOptIn(resources, R.raw.cyrizo_guided_opt_in, ConciergeHost.context().getPackageName());
        // fetchGuidedOptIn fills its LiveData later, so this waits for a value before the caller
        // reads the steps.
        ConsentHost.waitFor("the guided opt-in", () -> viewModel.getGuidedOptIn().getValue());
        return viewModel;
    }

    @Test
    public void withoutItsResourceTheNotificationsStepShowsItsThreeDefaultTexts() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);

        List<Integer> bodies = new ArrayList<>();
        // Without a resource, the notifications step falls back to the three default body strings,
        // in this order.
        for (NotificationsOptInItem item : loaded(concierge, null).getNotificationOptIn().getInfo()) bodies.add(item.getBody());

        assertEquals(Arrays.asList(R.string.cyrizo_guided_notification_body_one, R.string.cyrizo_guided_notification_body_two,
                R.string.cyrizo_guided_notification_body_three), bodies);
    }

    @Test
    public void excludedSectionsAreSkipped() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);

        GuidedOptInViewModel withoutLocation = loaded(concierge, "{\"locationServices\":{\"exclude\":true}}");
        withoutLocation.onBenefitsContinueClicked();
        // With location excluded, Continue never sets the location navigation, which stays null,
        // and goes straight to notifications.
        assertNull(withoutLocation.getNavigateToLocationOptInFragment().getValue());
        assertEquals(true, withoutLocation.getNavigateToNotificationsOptInFragment().getValue());

        GuidedOptInViewModel withoutBoth = loaded(concierge,
                "{\"locationServices\":{\"exclude\":true},\"notifications\":{\"exclude\":true}}");
        // With both steps excluded, Continue skips them both and finishes the flow straight from
        // benefits.
        withoutBoth.onBenefitsContinueClicked();
        assertNull(withoutBoth.getNavigateToNotificationsOptInFragment().getValue());
        assertEquals(true, withoutBoth.getFinishGuidedOptInFlow().getValue());
    }
}
