package com.cyrizo.concierge.smartrewards;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cyrizo.concierge.smartrewards.activities.OfferActivity;
import com.cyrizo.concierge.smartrewards.model.Offer;
import com.cyrizo.concierge.smartrewards.model.Offers;
import com.cyrizo.concierge.smartrewards.viewproviders.OffersViewProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class OffersViewProviderTest {

    private static final String TYPE = "ctn-cyrizo-offers-card";
    private static final String OFFER = "{\"banner\":\"\",\"header\":{\"value\":\"Limited offer\"},"
            + "\"title\":{\"value\":\"20% off\"},\"subtitle\":{\"value\":\"On your next order\"},"
            + "\"primaryButton\":{\"label\":{\"value\":\"Redeem\"},\"actionURL\":\"https://example.com/redeem\"},"
            + "\"secondaryButton\":{\"label\":{\"value\":\"Not now\"},\"actionURL\":\"\"}}";

    @Test
    public void tappingTheOffer_opensOfferActivity_whoseButtonsOpenTheUrlOrDismiss() throws Exception {
        CardHost host = new CardHost();
        Offers model = CardHost.model("offers-tap", TYPE, "{\"offers\":[" + OFFER + "]}", Offers.class);
        host.bind(new OffersViewProvider(RuntimeEnvironment.getApplication()), model);

        host.tap("20% off");
        assertEquals(Collections.singletonList(OfferActivity.class), host.activities);
        assertEquals(Collections.singletonList("engaged"), CardHost.tracked("offers-tap"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferActivity.class).putExtras(host.extras.get(0));
        OfferActivity offerActivity = Robolectric.buildActivity(OfferActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();

        CardHost.tap(offerActivity, "Redeem");
        Intent opened = shadowOf(offerActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/redeem", opened.getDataString());

        CardHost.tap(offerActivity, "Not now");
        assertTrue(offerActivity.isFinishing());
    }

    @Test
    public void pushForOneOffer_opensOfferActivity_pushForTwoOpensNothing() throws Exception {
        CardHost host = new CardHost();
        OffersViewProvider provider = new OffersViewProvider(RuntimeEnvironment.getApplication());

        provider.onPushOpened(CardHost.model("offers-push-2", TYPE, "{\"offers\":[" + OFFER + "," + OFFER + "]}", Offers.class), host);
        assertTrue(host.activities.isEmpty());

        provider.onPushOpened(CardHost.model("offers-push-1", TYPE, "{\"offers\":[" + OFFER + "]}", Offers.class), host);
        assertEquals(Collections.singletonList(OfferActivity.class), host.activities);
        Offer offer = host.extras.get(0).getParcelable(OfferActivity.EXTRA_OFFER_DETAILS);
        assertEquals("20% off", offer.title.getValue());
    }
}
