/*
 * Checks concierge initialization: from the host's XML configuration resource together with a
 * permissions callback, the effect of a second initialize, and calls made before any initialize.
 * ConciergeHost.fresh gives an uninitialized concierge, ConciergeHost.initialized one that is
 * already set up. Each guarded call made too early must throw ConciergeUninitializedException.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cyrizo.commons.library.api.idps.AnonymousIDP;
import com.cyrizo.concierge.enums.ShowMode;
import com.cyrizo.concierge.exception.ConciergeUninitializedException;
import com.cyrizo.concierge.guidedoptin.GuidedOptInPermissionsRequest;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CyrizoConciergeInitializeTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void initializeFromTheHostsXmlConfiguration() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.fresh();
        // An empty lambda; the test only checks that getPermissionsCallback returns this same
        // instance.
        GuidedOptInPermissionsRequest permissionsRequest = () -> {
        };

        concierge.initialize(R.xml.concierge_config, permissionsRequest);

        assertTrue(concierge.isInitialized());
        ConciergeConfiguration configuration = concierge.getConfiguration();
        // The project id, gateway url and upload time must come from R.xml.concierge_config, and
        // the opt-in title must read as null.
        assertEquals("example-project", configuration.getProjectID());
        assertEquals("example/platform-data.json", configuration.getGatewayUrl());
        assertEquals(15L, configuration.getTimeToUploadContext());
        assertNull(configuration.getOptInTitle());
        assertSame(permissionsRequest, concierge.getPermissionsCallback());
        // The built-in view providers must cover the text, article, event and video types. Looking
        // up the text type must give a provider that reports that same type.
        assertTrue(concierge.getViewProviderSupportedContentTypes().containsAll(Arrays.asList(
                ConciergeConstants.TEXT_CONTENT_TYPE, ConciergeConstants.ARTICLE_CONTENT_TYPE,
                ConciergeConstants.EVENT_CONTENT_TYPE, ConciergeConstants.VIDEO_CONTENT_TYPE)));
        assertEquals(ConciergeConstants.TEXT_CONTENT_TYPE,
                concierge.getCyrizoViewProvider(ConciergeConstants.TEXT_CONTENT_TYPE).getContentType());
    }

    @Test
    public void aSecondInitializeChangesNothing() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);
        ConciergeConfiguration first = concierge.getConfiguration();

        // A second initialize with other values must leave the first configuration in place,
        // compared with equals.
        concierge.initialize(new ConciergeConfiguration("other-project", "file:/nowhere.json", 1L));

        assertEquals(first, concierge.getConfiguration());
    }

    @Test
    public void callsBeforeInitializeThrow() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.fresh();

        assertFalse(concierge.isInitialized());
        // Each early call has its own try block, so a failure message names the exact call that
        // did not throw.
        try {
            concierge.authenticate(new AnonymousIDP());
            fail("authenticate before initialize");
        } catch (ConciergeUninitializedException expected) {
        }
        try {
            concierge.show(ShowMode.NEW_ACTIVITY);
            fail("show before initialize");
        } catch (ConciergeUninitializedException expected) {
        }
        try {
            concierge.isAuthenticated();
            fail("isAuthenticated before initialize");
        } catch (ConciergeUninitializedException expected) {
        }
    }
}
