/*
 * Checks the opt-in card bound through CardHost. Join or No thanks changes the card's status at
 * once, but the choice is stored in InternalPreferences under the content id only after the
 * snackbar times out. A later bind of the same id then shows the stored result. Undo on the
 * snackbar brings the buttons back and stores nothing. Another test rebinds a holder from a card
 * with a background image to one without.
 */
package com.cyrizo.concierge.smartrewards;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyrizo.concierge.ConciergeHost;
import com.cyrizo.concierge.FeedHost;
import com.cyrizo.concierge.smartrewards.model.OptIn;
import com.cyrizo.concierge.smartrewards.model.OptInInteraction;
import com.cyrizo.concierge.smartrewards.viewproviders.OptInViewProvider;
import com.cyrizo.concierge.viewholders.CyrizoViewHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OptInViewProviderTest {

    private static final String TYPE = "ctn-cyrizo-optin-card";
    private static final String OPT_IN = "{\"header\":{\"value\":\"Rewards\"},\"title\":{\"value\":\"Join the rewards programme\"},"
            + "\"explanation\":{\"value\":\"Earn points on every purchase.\"},\"icon\":\"\",\"backgroundColor\":\"#E3F2FD\","
            + "\"primaryButton\":{\"label\":{\"value\":\"Join\"},\"color\":\"#00796B\"},"
            + "\"secondaryButton\":{\"label\":{\"value\":\"No thanks\"}}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so each test gets its own context lookup, host
     * activity and provider.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final CardHost host = new CardHost();
    private final OptInViewProvider provider = new OptInViewProvider(context);

    /**
     * Each bind clears the feed and makes a new holder, so a rebind shows what the provider reads
     * back for that content id, not state left in an old view.
     */
    private View bind(String contentId) throws Exception {
        return host.bind(provider, CardHost.model(contentId, TYPE, OPT_IN, OptIn.class));
    }

    private static String status(View card) {
        return ((TextView) card.findViewById(R.id.smartrewards_item_template_optinview_result_status)).getText().toString();
    }

    /** Lets the snackbar time out and close. */
    private static void closeSnackbar() {
        // Moves the main looper five seconds ahead in fake time; the tests rely on this being past
        // the snackbar's duration.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void acceptOrDecline_isStoredOnceTheSnackbarCloses_andShownAgainOnRebind() throws Exception {
        // The expected texts are read from resources rather than written out.
        String pending = context.getString(R.string.smartrewards_item_template_optinview_pending);
        String reject = context.getString(R.string.smartrewards_item_template_optinview_reject);

        View card = bind("optin-accept");
        host.tap("Join");
        // Right after the tap, the status already shows pending, but nothing is stored yet.
        assertEquals(pending, status(card));
        assertEquals(OptInInteraction.NOT_ENGAGED, InternalPreferences.INSTANCE.isContentEngaged(context, "optin-accept"));
        closeSnackbar();
        // Once the snackbar has closed, acceptance is stored, and a new holder for the same id
        // shows the pending status again.
        assertEquals(OptInInteraction.ENGAGED_ACCEPTED, InternalPreferences.INSTANCE.isContentEngaged(context, "optin-accept"));
        assertEquals(pending, status(bind("optin-accept")));

        bind("optin-decline");
        host.tap("No thanks");
        closeSnackbar();
        // A decline is stored the same way. On rebind the card shows the reject text and hides its
        // button container.
        assertEquals(OptInInteraction.ENGAGED_DECLINED, InternalPreferences.INSTANCE.isContentEngaged(context, "optin-decline"));
        View rebound = bind("optin-decline");
        assertEquals(reject, status(rebound));
        assertEquals(View.GONE, rebound.findViewById(R.id.smartrewards_item_template_optinview_cta_container).getVisibility());
    }

    @Test
    public void aCardRecycledFromOneWithABackgroundImageToOneWithout_hidesTheImage() throws Exception {
        // One holder is bound twice, and its image view is looked up before the first bind.
        CyrizoViewHolder holder = host.holder(provider);
        View image = holder.itemView.findViewById(R.id.smartrewards_item_template_optinview_background_image);
        host.bind(holder, CardHost.model("optin-image", TYPE, OPT_IN.replace("\"icon\":\"\"",
                "\"icon\":\"\",\"backgroundImage\":\"" + ConciergeHost.image(folder.getRoot(), "background") + "\""), OptIn.class));
        // Waits until the background image is shown before rebinding.
        FeedHost.waitUntil(() -> image.getVisibility() == View.VISIBLE);

        host.bind(holder, CardHost.model("optin-plain", TYPE, OPT_IN, OptIn.class));

        // The plain model has no backgroundImage key, so the reused view must end up hidden.
        assertEquals(View.GONE, image.getVisibility());
    }

    @Test
    public void undo_bringsTheButtonsBack_andLeavesNothingStored() throws Exception {
        View card = bind("optin-undo");
        host.tap("No thanks");
        // Undo is found because CardHost.tap searches the whole decor view, snackbars included.
        host.tap("Undo");
        closeSnackbar();

        // After Undo and the timeout, the buttons are visible, nothing is stored, and a new bind
        // of the same id also shows the buttons.
        assertEquals(View.VISIBLE, card.findViewById(R.id.smartrewards_item_template_optinview_cta_container).getVisibility());
        assertEquals(OptInInteraction.NOT_ENGAGED, InternalPreferences.INSTANCE.isContentEngaged(context, "optin-undo"));
        assertEquals(View.VISIBLE, bind("optin-undo").findViewById(R.id.smartrewards_item_template_optinview_cta_container).getVisibility());
    }
}
