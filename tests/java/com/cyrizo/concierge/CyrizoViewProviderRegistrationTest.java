/*
 * Checks that a host can register its own CyrizoViewProvider. For a new content type, that type's
 * content must reach the feed as the provider's model and card. For a built-in type, the host's
 * provider must replace the default without adding a provider. HostProvider maps a content type
 * chosen per instance to the Text model. It builds a HostViewHolder around a plain TextView, which
 * shows the header.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrizo.android.kernel.models.Content;
import com.cyrizo.commons.library.api.results.callbacks.ObjectResultCallback;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.cyrizo.concierge.adapters.FeedAdapter;
import com.cyrizo.concierge.models.Text;
import com.cyrizo.concierge.repository.ModelConverter;
import com.cyrizo.concierge.repository.content.ContentGetter;
import com.cyrizo.concierge.viewholders.CyrizoViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CyrizoViewProviderRegistrationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A host's card: a text model under a type of the host's own. */
    static class HostProvider implements CyrizoViewProvider<Text> {
        /**
         * The type is set per instance, so one class serves both the new host-card type and the
         * built-in text type.
         */
        private final String contentType;

        HostProvider(String contentType) {
            this.contentType = contentType;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public Class<Text> getClassType() {
            return Text.class;
        }

        @Override
        public CyrizoViewHolder onCreateViewHolder(ViewGroup parent) {
            return new HostViewHolder(new TextView(parent.getContext()));
        }

        @Override
        public void onPushOpened(Text model, CyrizoNavigator cyrizoNavigator) {
        }
    }

    static class HostViewHolder extends CyrizoViewHolder<Text> {
        HostViewHolder(View view) {
            super(view);
        }

        /**
         * itemView is the TextView created in onCreateViewHolder, which is why the cast holds.
         */
        @Override
        public void bindData(Text data, CyrizoNavigator cyrizoNavigator) {
            ((TextView) itemView).setText(data.header.getValue());
        }
    }

    @Test
    public void aHostProviderForANewTypeGetsItsContentIntoTheFeed() throws Exception {
        // The platform data holds one content item, id h1 of type host-card, whose header value is
        // "Host card".
        CyrizoConcierge concierge = ConciergeHost.optedIn(folder.getRoot(), "{\"contents\":[{\"id\":\"h1\","
                + "\"type\":\"host-card\",\"labels\":[],\"createdAt\":1700000000,\"experienceId\":\"e1\","
                + "\"data\":{\"header\":{\"value\":\"Host card\"}}}]}");
        HostProvider provider = new HostProvider("host-card");

        // After registration the provider must be found by its type, listed among the supported
        // types, and present in the provider list.
        concierge.registerCyrizoViewProvider(provider);

        assertSame(provider, concierge.getCyrizoViewProvider("host-card"));
        assertTrue(concierge.getViewProviderSupportedContentTypes().contains("host-card"));
        assertTrue(concierge.getCyrizoViewProviders().contains(provider));
        // The feed turns the content into the provider's model and asks it for the card's holder.
        List<Content> contents = new ArrayList<>();
        // getContent reports through a callback; an exception fails the test, and the loop below
        // waits for a success.
        new ContentGetter(ConciergeHost.context()).getContent("h1", new ObjectResultCallback<Content>() {
            @Override
            public void onSuccess(Content item) {
                contents.add(item);
            }

            @Override
            public void onException(CyrizoException exception) {
                throw new AssertionError(exception);
            }
        });
        // Up to 6000 passes of 10 ms, about 60 seconds, that sleep before idling and stop once the
        // item has arrived.
        for (int i = 0; i < 6000 && contents.isEmpty(); i++) {
            Thread.sleep(10);
            ConciergeHost.idle();
        }
        // The converter must turn the host-card content into the provider's Text model, taking the
        // header from the content's data.
        Text model = (Text) new ModelConverter(new ContentGetter(ConciergeHost.context()), concierge).contentToBaseTemplate(contents.get(0));
        assertEquals("Host card", model.header.getValue());
        FeedAdapter feedAdapter = new FeedAdapter(concierge, new ConciergeFragment());
        // The view type given is the hash code of "host-card". The adapter must map it back to the
        // registered provider and return that provider's HostViewHolder.
        CyrizoViewHolder holder = feedAdapter.onCreateViewHolder(new FrameLayout(ConciergeHost.context()), "host-card".hashCode());
        assertTrue(holder instanceof HostViewHolder);
    }

    @Test
    public void aHostProviderForAnExistingTypeReplacesTheDefault() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);
        // The count is taken before registering so that a replacement can be told apart from an
        // addition.
        int providers = concierge.getCyrizoViewProviders().size();
        HostProvider provider = new HostProvider(ConciergeConstants.TEXT_CONTENT_TYPE);

        concierge.registerCyrizoViewProvider(provider);

        assertSame(provider, concierge.getCyrizoViewProvider(ConciergeConstants.TEXT_CONTENT_TYPE));
        // Replacing the built-in text provider must keep the number of providers unchanged.
        assertEquals(providers, concierge.getCyrizoViewProviders().size());
    }
}
