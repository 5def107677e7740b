/*
 * Checks the reward confirmation card bound through CardHost. When a holder is reused for a model
 * with no icon or background image, it must hide both views that the previous model had made
 * visible. A full card shows its status, draws its one-colour gradient background and sends its
 * button URL to the navigator, with two tracked actions. Image files come from ConciergeHost.image
 * in the test's temporary folder.
 */
package com.cyrizo.concierge.smartrewards;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.cyrizo.concierge.ConciergeHost;
import com.cyrizo.concierge.FeedHost;
import com.cyrizo.concierge.smartrewards.model.Confirmation;
import com.cyrizo.concierge.smartrewards.viewproviders.ConfirmationViewProvider;
import com.cyrizo.concierge.viewholders.CyrizoViewHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfirmationViewProviderTest {

    private static final String CONFIRMATION = "{\"header\":{\"value\":\"Reward\"},\"title\":{\"value\":\"Your reward is ready\"},"
            + "\"explanation\":{\"value\":\"Show this at the counter.\"},\"rewardStatus\":\"Confirmed\",\"backgroundColor\":\"#FFF8E1\",\"gradient\":[\"#FFE082\"],"
            + "\"primaryButton\":{\"label\":{\"value\":\"View reward\"},\"color\":\"#00796B\",\"actionType\":\"URL\",\"action\":\"https://example.com/reward\"}}";

    /**
     * A new folder for each test holds the image files that the card JSON points to.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aCardRecycledFromOneWithIconAndImageToOneWithout_showsNeither() throws Exception {
        CardHost host = new CardHost();
        // One holder is created and bound twice, as the feed does when it recycles a holder.
        CyrizoViewHolder holder = host.holder(new ConfirmationViewProvider(RuntimeEnvironment.getApplication()));
        // The views are looked up once, before binding, so the same instances are checked after
        // the rebind.
        View icon = holder.itemView.findViewById(R.id.smartrewards_item_template_reward_icon);
        View image = holder.itemView.findViewById(R.id.smartrewards_item_template_reward_background_image);
        host.bind(holder, CardHost.model("with", "ctn-cyrizo-reward-confirmation-card", "{\"icon\":\"" + ConciergeHost.image(folder.getRoot(), "icon")
                + "\",\"backgroundImage\":\"" + ConciergeHost.image(folder.getRoot(), "image") + "\"}", Confirmation.class));
        // Waits until both views are visible, so the first model's images have been shown before
        // the holder is rebound.
        FeedHost.waitUntil(() -> icon.getVisibility() == View.VISIBLE && image.getVisibility() == View.VISIBLE);

        // The second model has empty data and is bound into the same holder.
        host.bind(holder, CardHost.model("without", "ctn-cyrizo-reward-confirmation-card", "{}", Confirmation.class));

        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void confirmationCard_showsItsStatus_andTheResultButtonOpensItsUrl() throws Exception {
        CardHost host = new CardHost();
        Confirmation model = CardHost.model("confirmation", "ctn-cyrizo-reward-confirmation-card", CONFIRMATION, Confirmation.class);
        View card = host.bind(new ConfirmationViewProvider(RuntimeEnvironment.getApplication()), model);

        assertEquals("Confirmed", ((TextView) card.findViewById(R.id.smartrewards_item_template_reward_result_status)).getText().toString());
        // Its background, a gradient of one colour, draws.
        Drawable background = card.findViewById(R.id.smartrewards_item_template_reward_gradient).getBackground();
        // Bounds are set before drawing; a 100 by 100 area on a 100 by 100 bitmap. The gradient
        // lists one colour, and the test expects it to draw without failing.
        background.setBounds(0, 0, 100, 100);
        background.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        // The button's action type is URL, so its action string must reach openUrl.
        host.tap("View reward");

        assertEquals(Arrays.asList("https://example.com/reward"), host.urls);
        // Tracked for this content id, in order: engaged, then fulfilled.
        assertEquals(Arrays.asList("engaged", "fulfilled"), CardHost.tracked("confirmation"));
    }
}
