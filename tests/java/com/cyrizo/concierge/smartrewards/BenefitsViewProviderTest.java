/*
 * Binds benefits cards through CardHost the same way the feed does, then checks them. A benefit's
 * button hands its URL to the navigator and tracks two actions. The number of benefits picks one
 * of three layouts: empty text, a single card or a carousel. The card JSON repeats one fixed
 * benefit, so only the count changes between cases.
 */
package com.cyrizo.concierge.smartrewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyrizo.concierge.smartrewards.model.Benefits;
import com.cyrizo.concierge.smartrewards.viewproviders.BenefitsViewProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BenefitsViewProviderTest {

    private static final String TYPE = "ctn-cyrizo-benefits-card";
    /**
     * One benefit with a header, title, explanation, source, a primary button carrying a URL and a
     * colour, and a two-colour gradient.
     */
    private static final String BENEFIT = "{\"header\":\"Member benefit\",\"title\":{\"value\":\"Free coffee\"},"
            + "\"explanation\":{\"value\":\"One free coffee every Monday.\"},\"source\":\"Cafe\","
            + "\"primaryButton\":{\"label\":{\"value\":\"Learn more\"},\"actionURL\":\"https://example.com/coffee\",\"color\":\"#00796B\"},"
            + "\"gradient\":[\"#E0F2F1\",\"#FFFFFF\"]}";

    /**
     * Builds the data JSON for a given count: 0 gives {"benefits":[]}, and 3 joins three copies
     * with commas.
     */
    private static String benefits(int count) {
        String[] items = new String[count];
        Arrays.fill(items, BENEFIT);
        return "{\"benefits\":[" + String.join(",", items) + "]}";
    }

    @Test
    public void benefitCta_opensItsUrlThroughTheHandler_andIsTracked() throws Exception {
        CardHost host = new CardHost();
        Benefits model = CardHost.model("benefits-cta", TYPE, benefits(1), Benefits.class);
        View card = host.bind(new BenefitsViewProvider(RuntimeEnvironment.getApplication()), model);

        assertEquals("Free coffee", ((TextView) card.findViewById(R.id.smartrewards_benefit_title)).getText().toString());
        // CardHost.tap finds the shown TextView reading "Learn more" and clicks its nearest
        // clickable ancestor.
        host.tap("Learn more");

        // CardHost.openUrl only records the URL, so the list shows exactly what the card asked to
        // open.
        assertEquals(Arrays.asList("https://example.com/coffee"), host.urls);
        // The tracked actions for this content id, oldest first: engaged, then fulfilled.
        assertEquals(Arrays.asList("engaged", "fulfilled"), CardHost.tracked("benefits-cta"));
    }

    @Test
    public void cardShowsEmptyText_oneCard_orASnappingCarousel() throws Exception {
        CardHost host = new CardHost();
        BenefitsViewProvider provider = new BenefitsViewProvider(RuntimeEnvironment.getApplication());

        // Each bind clears the feed first, so each card is checked on its own. With zero benefits,
        // the empty text shows and the single view is hidden.
        View none = host.bind(provider, CardHost.model("benefits-0", TYPE, benefits(0), Benefits.class));
        assertEquals(View.VISIBLE, none.findViewById(R.id.smartrewards_item_template_benefits_emptyTxt).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.smartrewards_item_template_benefits_single).getVisibility());

        // One benefit uses the single view and hides the carousel.
        View one = host.bind(provider, CardHost.model("benefits-1", TYPE, benefits(1), Benefits.class));
        assertEquals(View.VISIBLE, one.findViewById(R.id.smartrewards_item_template_benefits_single).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.smartrewards_item_template_benefits_recyclerView).getVisibility());

        // Three benefits use the carousel. Its adapter holds all three, and a PagerSnapHelper as
        // fling listener makes it snap one page at a time.
        View many = host.bind(provider, CardHost.model("benefits-3", TYPE, benefits(3), Benefits.class));
        RecyclerView carousel = many.findViewById(R.id.smartrewards_item_template_benefits_recyclerView);
        assertEquals(View.VISIBLE, carousel.getVisibility());
        assertEquals(View.GONE, many.findViewById(R.id.smartrewards_item_template_benefits_single).getVisibility());
        assertEquals(3, carousel.getAdapter().getItemCount());
        assertTrue(carousel.getOnFlingListener() instanceof PagerSnapHelper);
    }
}
