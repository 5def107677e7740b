/*
 * Checks preloadContent. For an opted-in user it must cache the platform's content under the keys
 * the feed reads; for a user who is not authenticated it must return false. cached builds the same
 * repository and model converter the feed uses, so the test reads exactly what the feed would.
 * WorkManager is given a validated network and a synchronous executor so the preload worker can
 * run during the test. Its delegate is cleared after each test.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.cyrizo.android.kernel.db.KernelDatabase;
import com.cyrizo.android.kernel.models.Content;
import com.cyrizo.concierge.models.Text;
import com.cyrizo.concierge.repository.ModelConverter;
import com.cyrizo.concierge.repository.content.ContentGetter;
import com.cyrizo.concierge.repository.content.ContentRepository;
import com.cyrizo.internal.db.CommonsDatabase;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class CyrizoConciergePreloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * WorkManager.initialize sets a process-wide instance; clearing the delegate lets the next
     * test initialize it again.
     */
    @After
    public void dropWorkManager() {
        WorkManagerImpl.setDelegate(null);
    }

    /** The contents cached under the key, read as the feed reads them. */
    private static List<Content> cached(CyrizoConcierge concierge, String cacheKey) {
        Context context = ConciergeHost.context();
        // The repository is built from a ContentGetter and the kernel and commons DAOs.
        // getByCacheId is limited to the converter's supported types, so only content the feed can
        // turn into models comes back.
        ContentRepository contentRepository = new ContentRepository(new ContentGetter(context),
                KernelDatabase.getDatabase(context).contentDao(), CommonsDatabase.getDatabase(context).cachingEntryDAO());
        ModelConverter modelConverter = new ModelConverter(new ContentGetter(context), concierge);
        return contentRepository.getByCacheId(cacheKey, modelConverter.getSupportedTypes(), 20, 0);
    }

    @Test
    public void preloadedContentIsCachedWhereTheFeedReadsIt() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.optedIn(folder.getRoot(), ConciergeHost.PLATFORM);
        // WorkManager waits for a validated network before it runs the worker, on the test's thread.
        ConnectivityManager connectivityManager = (ConnectivityManager) ConciergeHost.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The capabilities include both INTERNET and VALIDATED and are attached to the active
        // network.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.getActiveNetwork(), capabilities);
        // Runnable::run makes WorkManager run its tasks on the calling thread.
        WorkManager.initialize(ConciergeHost.context(), new Configuration.Builder().setExecutor(Runnable::run).build());

        assertTrue(concierge.preloadContent());

        List<Content> news = cached(concierge, "News");
        // Polls at most 6000 times at 10 ms each, about 60 seconds, and stops as soon as the News
        // cache is non-empty.
        for (int i = 0; i < 6000 && news.isEmpty(); i++) {
            ConciergeHost.idle();
            Thread.sleep(10);
            news = cached(concierge, "News");
        }
        assertEquals(1, news.size());
        ModelConverter modelConverter = new ModelConverter(new ContentGetter(ConciergeHost.context()), concierge);
        // The one cached item must convert to a Text model whose header value is "Hello".
        Text text = (Text) modelConverter.contentToBaseTemplate(news.get(0));
        assertEquals("Hello", text.header.getValue());
        // The default tab has it too; the other category's label matches nothing.
        assertEquals(1, cached(concierge, ConciergeHost.context().getString(R.string.cyrizo_con_default_tab_name)).size());
        assertTrue(cached(concierge, "Events").isEmpty());
    }

    @Test
    public void preloadNeedsAnAuthenticatedUser() throws Exception {
        CyrizoConcierge concierge = ConciergeHost.initialized(folder.getRoot(), ConciergeHost.PLATFORM);

        // An initialized concierge without an authenticated user must refuse to preload.
        assertFalse(concierge.preloadContent());
    }
}
