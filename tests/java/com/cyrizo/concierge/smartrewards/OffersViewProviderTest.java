/*
 * Checks the offers card bound through CardHost. Tapping a single offer starts OfferActivity
 * through the navigator, and that activity's buttons either open a URL or finish it. A holder
 * rebound from one offer to two no longer opens the first. A holder rebound before its banner
 * image arrives keeps the new offer's drawable. A push opens OfferActivity only when the card has
 * exactly one offer. All cards are built from one fixed offer whose banner is empty, or filled
 * with an image file path for the banner test.
 */
package com.cyrizo.concierge.smartrewards;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.cyrizo.concierge.ConciergeHost;
import com.cyrizo.concierge.FeedHost;
import com.cyrizo.concierge.smartrewards.activities.OfferActivity;
import com.cyrizo.concierge.smartrewards.model.Offer;
import com.cyrizo.concierge.smartrewards.model.Offers;
import com.cyrizo.concierge.smartrewards.viewproviders.OffersViewProvider;
import com.cyrizo.concierge.viewholders.CyrizoViewHolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OffersViewProviderTest {

    /**
     * A new folder for each test holds the banner image file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final String TYPE = "ctn-cyrizo-offers-card";
    /**
     * The secondary button has an empty URL; in OfferActivity, tapping it finishes the activity
     * instead of opening anything.
     */
    private static final String OFFER = "{\"banner\":\"\",\"header\":{\"value\":\"Limited offer\"},"
            + "\"title\":{\"value\":\"20% off\"},\"subtitle\":{\"value\":\"On your next order\"},"
            + "\"primaryButton\":{\"label\":{\"value\":\"Redeem\"},\"actionURL\":\"https://example.com/redeem\"},"
            + "\"secondaryButton\":{\"label\":{\"value\":\"Not now\"},\"actionURL\":\"\"}}";

    @Test
    public void tappingTheOffer_opensOfferActivity_whoseButtonsOpenTheUrlOrDismiss() throws Exception {
        CardHost host = new CardHost();
        Offers model = CardHost.model("offers-tap", TYPE, "{\"offers\":[" + OFFER + "]}", Offers.class);
        host.bind(new OffersViewProvider(RuntimeEnvironment.getApplication()), model);

        // Tapping the title records OfferActivity in the navigator and tracks only engaged, not
        // fulfilled.
        host.tap("20% off");
        assertEquals(Collections.singletonList(OfferActivity.class), host.activities);
        assertEquals(Collections.singletonList("engaged"), CardHost.tracked("offers-tap"));

        // The activity is built here from the recorded extras, because CardHost.openActivity only
        // records the class and bundle and starts nothing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferActivity.class).putExtras(host.extras.get(0));
        OfferActivity offerActivity = Robolectric.buildActivity(OfferActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();

        // Redeem starts an ACTION_VIEW intent for the primary button's URL, read back from
        // Robolectric's shadow activity.
        CardHost.tap(offerActivity, "Redeem");
        Intent opened = shadowOf(offerActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/redeem", opened.getDataString());

        // The empty secondary URL makes Not now finish the activity.
        CardHost.tap(offerActivity, "Not now");
        assertTrue(offerActivity.isFinishing());
    }

    @Test
    public void aCardRecycledFromOneOfferToTwo_noLongerOpensTheFirstOnATap() throws Exception {
        CardHost host = new CardHost();
        // One holder is bound first to a one-offer card, then to a two-offer card.
        CyrizoViewHolder holder = host.holder(new OffersViewProvider(RuntimeEnvironment.getApplication()));
        host.bind(holder, CardHost.model("offers-one", TYPE, "{\"offers\":[" + OFFER + "]}", Offers.class));

        host.bind(holder, CardHost.model("offers-two", TYPE, "{\"offers\":[" + OFFER + "," + OFFER + "]}", Offers.class));
        // After the rebind, a click on the whole item view opens nothing and tracks nothing under
        // the first content id.
        holder.itemView.performClick();

        assertTrue(host.activities.isEmpty());
        assertTrue(CardHost.tracked("offers-one").isEmpty());
    }

    @Test
    public void aCardRecycledWhileItsBannerLoads_keepsTheNewOffersBanner() throws Exception {
        CardHost host = new CardHost();
        OffersViewProvider provider = new OffersViewProvider(RuntimeEnvironment.getApplication());
        // Replaces the empty banner with the path of an image file.
        String withBanner = OFFER.replace("\"banner\":\"\"", "\"banner\":\"" + ConciergeHost.image(folder.getRoot(), "banner") + "\"");
        // Two holders of the same provider are bound to the same banner model. The second holder
        // only serves as a marker that the banner image has had time to arrive.
        CyrizoViewHolder recycled = host.holder(provider), other = host.holder(provider);
        ImageView recycledBanner = recycled.itemView.findViewById(R.id.smartrewards_item_template_offer_banner);
        ImageView otherBanner = other.itemView.findViewById(R.id.smartrewards_item_template_offer_banner);
        Offers offer = CardHost.model("offers-banner", TYPE, "{\"offers\":[" + withBanner + "]}", Offers.class);
        recycled.bindData(offer, host);
        other.bindData(offer, host);

        // Recycled for an offer without a banner before the image has come.
        recycled.bindData(CardHost.model("offers-none", TYPE, "{\"offers\":[" + OFFER + "]}", Offers.class), host);
        // The drawable right after the rebind is recorded, to check later that a late banner did
        // not replace it.
        Drawable noBanner = recycledBanner.getDrawable();
        FeedHost.waitUntil(() -> otherBanner.getDrawable() instanceof BitmapDrawable);

        // It must be the same object, so the image that arrived for the first offer was not put on
        // the recycled holder.
        assertSame(noBanner, recycledBanner.getDrawable());
    }

    @Test
    public void pushForOneOffer_opensOfferActivity_pushForTwoOpensNothing() throws Exception {
        CardHost host = new CardHost();
        OffersViewProvider provider = new OffersViewProvider(RuntimeEnvironment.getApplication());

        // With two offers, a push opens nothing.
        provider.onPushOpened(CardHost.model("offers-push-2", TYPE, "{\"offers\":[" + OFFER + "," + OFFER + "]}", Offers.class), host);
        assertTrue(host.activities.isEmpty());

        provider.onPushOpened(CardHost.model("offers-push-1", TYPE, "{\"offers\":[" + OFFER + "]}", Offers.class), host);
        assertEquals(Collections.singletonList(OfferActivity.class), host.activities);
        // With one offer, the offer is passed as a parcelable under EXTRA_OFFER_DETAILS and keeps
        // its title.
        Offer offer = host.extras.get(0).getParcelable(OfferActivity.EXTRA_OFFER_DETAILS);
        assertEquals("20% off", offer.title.getValue());
    }
}
