/*
 * Robolectric test that drives the smart-rewards concierge from creation to display, after
 * clearing both concierge singletons so no state leaks between tests. The order is getInstance,
 * initialize with an XML config, authenticate, then show. The test then checks that the shared
 * concierge maps four card ids to their view provider classes.
 */
package com.cyrizo.concierge.smartrewards;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cyrizo.commons.library.api.idps.AnonymousIDP;
import com.cyrizo.concierge.CyrizoConcierge;
import com.cyrizo.concierge.activities.ConciergeActivity;
import com.cyrizo.concierge.enums.ShowMode;
import com.cyrizo.concierge.smartrewards.viewproviders.BenefitsViewProvider;
import com.cyrizo.concierge.smartrewards.viewproviders.ConfirmationViewProvider;
import com.cyrizo.concierge.smartrewards.viewproviders.OffersViewProvider;
import com.cyrizo.concierge.smartrewards.viewproviders.OptInViewProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SmartRewardsConciergeTest {

    /** Both concierges are process-wide singletons: each test starts from new ones. */
    @Before
    public void freshConcierges() throws Exception {
        // INSTANCE is static, so it is written with a null receiver. setAccessible lets the write
        // through whatever access modifier the field has.
        for (Class<?> singleton : new Class<?>[]{CyrizoConcierge.class, SmartRewardsConcierge.class}) {
            Field instance = singleton.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void getInstanceThenInitialize_authenticatesAndShowsTheConciergeWithTheFourCardTypes() {
        Context context = RuntimeEnvironment.getApplication();
        SmartRewardsConcierge concierge = SmartRewardsConcierge.Companion.getInstance(context);
        concierge.initialize(com.cyrizo.concierge.example.R.xml.concierge_config);
        concierge.authenticate(new AnonymousIDP());
        // Runs any work that authentication queued on the main looper, so isAuthenticated sees its
        // result rather than the state before it.
        shadowOf(getMainLooper()).idle();
        // isAuthenticated returns a boxed Boolean, so it is compared with Boolean.TRUE as an
        // object.
        assertEquals(Boolean.TRUE, concierge.isAuthenticated());

        concierge.show(ShowMode.NEW_ACTIVITY);
        // Robolectric records the intent instead of launching it; getNextStartedActivity takes the
        // one that show queued.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConciergeActivity.class.getName(), started.getComponent().getClassName());
        // setup runs the activity's lifecycle up to resumed with that intent, before any provider
        // lookups.
        Robolectric.buildActivity(ConciergeActivity.class, started).setup();

        CyrizoConcierge cyrizoConcierge = CyrizoConcierge.with(context);
        // Each card id string must resolve to an instance of its own provider class.
        assertTrue(cyrizoConcierge.getCyrizoViewProvider("ctn-cyrizo-benefits-card") instanceof BenefitsViewProvider);
        assertTrue(cyrizoConcierge.getCyrizoViewProvider("ctn-cyrizo-offers-card") instanceof OffersViewProvider);
        assertTrue(cyrizoConcierge.getCyrizoViewProvider("ctn-cyrizo-optin-card") instanceof OptInViewProvider);
        assertTrue(cyrizoConcierge.getCyrizoViewProvider("ctn-cyrizo-reward-confirmation-card") instanceof ConfirmationViewProvider);
    }
}
