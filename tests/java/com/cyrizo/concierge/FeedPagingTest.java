package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrizo.concierge.fragments.CategoryFragment;
import com.cyrizo.concierge.viewholders.UnknownViewHolder;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedPagingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CategoryFragment showTab(String platform, int tab) throws Exception {
        AppCompatActivity activity = FeedHost.showFeed(folder.getRoot(), platform);
        return FeedHost.openTab(FeedHost.feedHolder(activity), tab);
    }

    @Test
    public void aTabPagesItsContentIntoTheFeedNewestFirst() throws Exception {
        String[] contents = new String[25];
        for (int i = 1; i <= 25; i++) contents[i - 1] = FeedHost.text("t" + i, "news", "Item " + i, 1700000000L + i);
        CategoryFragment news = showTab(FeedHost.platform(contents), 1);

        // The first page holds 20 items.
        RecyclerView recyclerView = FeedHost.waitForItems(news, 20);
        List<String> headers = FeedHost.headers(news);
        assertEquals("Item 25", headers.get(0));
        assertEquals("Item 6", headers.get(19));

        // Scrolling to its end fetches the next page.
        recyclerView.scrollToPosition(19);
        FeedHost.layout(recyclerView);
        FeedHost.waitForItems(news, 25);
        headers = FeedHost.headers(news);
        assertEquals("Item 5", headers.get(20));
        assertEquals("Item 1", headers.get(24));
    }

    @Test
    public void aTabShowsTheContentOfItsLabelsAndTheDefaultTabShowsAll() throws Exception {
        AppCompatActivity activity = FeedHost.showFeed(folder.getRoot(), FeedHost.platform(
                FeedHost.text("n1", "news", "News 1", 1700000003L),
                FeedHost.text("e1", "events", "Event 1", 1700000002L),
                FeedHost.text("n2", "news", "News 2", 1700000001L)));

        CategoryFragment all = FeedHost.openTab(FeedHost.feedHolder(activity), 0);
        FeedHost.waitForItems(all, 3);
        CategoryFragment news = FeedHost.openTab(FeedHost.feedHolder(activity), 1);
        FeedHost.waitForItems(news, 2);
        assertEquals(Arrays.asList("News 1", "News 2"), FeedHost.headers(news));
        CategoryFragment events = FeedHost.openTab(FeedHost.feedHolder(activity), 2);
        FeedHost.waitForItems(events, 1);
        assertEquals(Arrays.asList("Event 1"), FeedHost.headers(events));
    }

    @Test
    public void aTypeWithoutAProviderIsLeftOutAndWouldGetTheUnknownHolder() throws Exception {
        CategoryFragment all = showTab(FeedHost.platform(
                FeedHost.content("u1", "ctn-somebody-else", "news", 1700000002L, "{}"),
                FeedHost.text("t1", "news", "Known", 1700000001L)), 0);

        RecyclerView recyclerView = FeedHost.waitForItems(all, 1);
        assertEquals(Arrays.asList("Known"), FeedHost.headers(all));
        assertTrue(all.getFeedAdapter().onCreateViewHolder(recyclerView, "ctn-somebody-else".hashCode()) instanceof UnknownViewHolder);
    }

    @Test
    public void noContentShowsTheNoDataView() throws Exception {
        CategoryFragment all = showTab(FeedHost.platform(), 0);

        FeedHost.waitUntil(() -> all.getNoDataView().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, all.getRecyclerView().getVisibility());
    }

    @Test
    public void pullToRefreshReloadsTheFeed() throws Exception {
        CategoryFragment all = showTab(FeedHost.platform(FeedHost.text("t1", "news", "First", 1700000001L)), 0);
        FeedHost.waitForItems(all, 1);

        FeedHost.writePlatform(folder.getRoot(), FeedHost.platform(
                FeedHost.text("t2", "news", "Second", 1700000002L),
                FeedHost.text("t1", "news", "First", 1700000001L)));
        FeedHost.pullToRefresh(all.getSwipeRefreshLayout());

        FeedHost.waitForItems(all, 2);
        assertEquals(Arrays.asList("Second", "First"), FeedHost.headers(all));
        FeedHost.waitUntil(() -> !all.getSwipeRefreshLayout().isRefreshing());
    }

    @Test
    public void aFailedLoadShowsTheErrorSnackbar() throws Exception {
        CategoryFragment all = showTab(FeedHost.platform(FeedHost.text("t1", "news", "First")), 0);
        FeedHost.waitForItems(all, 1);

        new File(folder.getRoot(), "platform.json").delete();
        FeedHost.pullToRefresh(all.getSwipeRefreshLayout());

        String error = all.getString(R.string.cyrizo_con_generic_error);
        FeedHost.waitUntil(() -> FeedHost.texts(all.getActivity().getWindow().getDecorView()).contains(error));
    }
}
