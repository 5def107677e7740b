/*
 * Checks that GuidedOptInLocalDataSource's JSON parser falls back to defaults instead of failing.
 * A whole section falls back when it is missing or when the text is not JSON. A single key falls
 * back on its own when it is missing or has the wrong JSON type, while the valid keys beside it
 * are kept.
 */
package com.cyrizo.concierge.guidedoptin.data.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyrizo.concierge.guidedoptin.data.model.json.BenefitsOptInModel;
import com.cyrizo.concierge.guidedoptin.data.model.json.ConciergeOptOutItemModel;
import com.cyrizo.concierge.guidedoptin.data.model.json.ConciergeOptOutModel;
import com.cyrizo.concierge.guidedoptin.data.model.json.GuidedOptInModel;
import com.cyrizo.concierge.guidedoptin.data.model.json.LocationOptInModel;
import com.cyrizo.concierge.guidedoptin.data.model.json.NotificationsOptInModel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuidedOptInLocalDataSourceTest {

    /**
     * Wraps the singleton parser; both tests pass false as its second argument.
     */
    private static GuidedOptInModel parse(String json) {
        return GuidedOptInLocalDataSource.INSTANCE.parseForGuidedOptInModelJSON(json, false);
    }

    @Test
    public void missingSectionsOrNoJsonGiveTheDefaults() {
        // The expected defaults are each section's no-argument model, compared through the models'
        // equals.
        GuidedOptInModel defaults = new GuidedOptInModel(new BenefitsOptInModel(), new LocationOptInModel(),
                new NotificationsOptInModel(), new ConciergeOptOutModel());

        assertEquals(defaults, parse("{}"));
        // Text that is not JSON gives the same defaults as an empty object, not an exception.
        assertEquals(defaults, parse("not json"));
    }

    @Test
    public void missingOrMistypedKeysFallBackOneByOne() {
        // Each section mixes a valid key with missing or mistyped ones: the string "false" where a
        // boolean is expected, the string "yes" for exclude, the number 5 for a title, and an
        // opt-out item with a body but no title.
        GuidedOptInModel model = parse("{"
                + "\"conciergeOptIn\":{\"optInTitle\":\"my_title\",\"pageContent\":[],\"mandatoryDisclaimerCheckBox\":\"false\"},"
                + "\"locationServices\":{\"exclude\":true},"
                + "\"notifications\":{\"exclude\":\"yes\",\"notificationsTitle\":5},"
                + "\"conciergeOptOut\":{\"infoList\":[{\"body\":\"my_body\"}]}}");

        BenefitsOptInModel benefits = model.getBenefits();
        assertEquals("my_title", benefits.getTitle());
        assertTrue(benefits.getContent().isEmpty());
        // The disclaimer key is absent, so the default resource name is used.
        assertEquals("cyrizo_guided_benefits_disclaimer", benefits.getDisclaimer());
        // Only a JSON boolean counts: the checkbox stays mandatory.
        assertTrue(benefits.getDisclaimerCheckBox());
        assertEquals("cyrizo_guided_continue_text", benefits.getButtonTitle());

        LocationOptInModel location = model.getLocation();
        // A real JSON true is taken as given.
        assertTrue(location.getExclude());
        assertEquals("cyrizo_guided_location_title", location.getTitle());
        assertEquals(new LocationOptInModel().getInfo(), location.getInfo());

        NotificationsOptInModel notifications = model.getNotifications();
        // "yes" is not a boolean, so exclude falls back to false. The numeric title likewise falls
        // back to the default name.
        assertFalse(notifications.getExclude());
        assertEquals("cyrizo_guided_notification_title", notifications.getTitle());
        assertEquals(new NotificationsOptInModel().getInfo(), notifications.getInfo());

        ConciergeOptOutModel optOut = model.getConciergeOptOut();
        // The item's missing key becomes an empty string, and its body is kept.
        assertEquals(Collections.singletonList(new ConciergeOptOutItemModel("", "my_body")), optOut.getInfo());
        // The absent confirm and cancel keys fall back to their default resource names.
        assertEquals("cyrizo_guided_continue_text", optOut.getConfirm());
        assertEquals("cyrizo_guided_skip_text", optOut.getCancel());
    }
}
