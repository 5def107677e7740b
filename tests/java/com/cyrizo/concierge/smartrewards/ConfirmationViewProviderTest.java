package com.cyrizo.concierge.smartrewards;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.cyrizo.concierge.smartrewards.model.Confirmation;
import com.cyrizo.concierge.smartrewards.viewproviders.ConfirmationViewProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfirmationViewProviderTest {

    private static final String CONFIRMATION = "{\"header\":{\"value\":\"Reward\"},\"title\":{\"value\":\"Your reward is ready\"},"
            + "\"explanation\":{\"value\":\"Show this at the counter.\"},\"rewardStatus\":\"Confirmed\",\"backgroundColor\":\"#FFF8E1\","
            + "\"primaryButton\":{\"label\":{\"value\":\"View reward\"},\"color\":\"#00796B\",\"actionType\":\"URL\",\"action\":\"https://example.com/reward\"}}";

    @Test
    public void confirmationCard_showsItsStatus_andTheResultButtonOpensItsUrl() throws Exception {
        CardHost host = new CardHost();
        Confirmation model = CardHost.model("confirmation", "ctn-cyrizo-reward-confirmation-card", CONFIRMATION, Confirmation.class);
        View card = host.bind(new ConfirmationViewProvider(RuntimeEnvironment.getApplication()), model);

        assertEquals("Confirmed", ((TextView) card.findViewById(R.id.smartrewards_item_template_reward_result_status)).getText().toString());
        host.tap("View reward");

        assertEquals(Arrays.asList("https://example.com/reward"), host.urls);
        assertEquals(Arrays.asList("engaged", "fulfilled"), CardHost.tracked("confirmation"));
    }
}
