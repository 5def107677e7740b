/*
 * Each test drives the concierge feed through FeedHost: it builds platform JSON, shows the feed to
 * an opted-in user, opens a tab and waits for the adapter to reach an item count before it checks
 * the Text headers. The tab index follows FeedHost.platform: 0 is the default tab, 1 is News and 2
 * is Events. The tests cover paging 25 items into pages of 20, leaving out content that can't be
 * read or has an unknown or excluded type, filtering tabs by label, the empty view, pull to
 * refresh and the error snackbar after a failed reload.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.arch.paging.PositionalDataSource;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyrizo.android.kernel.db.KernelDatabase;
import com.cyrizo.concierge.fragments.CategoryFragment;
import com.cyrizo.concierge.models.BaseTemplate;
import com.cyrizo.concierge.models.Text;
import com.cyrizo.concierge.repository.ModelConverter;
import com.cyrizo.concierge.repository.content.BaseTemplateDataSource;
import com.cyrizo.concierge.repository.content.ContentGetter;
import com.cyrizo.concierge.repository.content.ContentRepository;
import com.cyrizo.concierge.viewholders.UnknownViewHolder;
import com.cyrizo.concierge.viewmodels.CategoryViewModel;
import com.cyrizo.internal.db.CommonsDatabase;

import java.io.File;
import java.util.ArrayList;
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

    /**
     * showFeed waits until the tab pager is visible, and openTab returns only once the chosen
     * page's view exists, so callers can wait on its adapter straight away.
     */
    private CategoryFragment showTab(String platform, int tab) throws Exception {
        AppCompatActivity activity = FeedHost.showFeed(folder.getRoot(), platform);
        return FeedHost.openTab(FeedHost.feedHolder(activity), tab);
    }

    @Test
    public void aTabPagesItsContentIntoTheFeedNewestFirst() throws Exception {
        // The newest has the largest id: the cache's rows are read in id order, and the pages
        // still follow their place in the result.
        String[] contents = new String[25];
        // Item i gets the id c(100+i) and the createdAt 1700000000+i, so ids and timestamps rise
        // together and Item 25 is the newest.
        for (int i = 1; i <= 25; i++) contents[i - 1] = FeedHost.text("c" + (100 + i), "news", "Item " + i, 1700000000L + i);
        CategoryFragment news = showTab(FeedHost.platform(contents), 1);

        // Both pages of the platform's result reach the feed, newest first.
        FeedHost.waitForItems(news, 25);
        // Newest first means position p holds Item 25-p: position 19, the last of the first page
        // of 20, is Item 6, and position 24 is Item 1.
        List<String> headers = FeedHost.headers(news);
        assertEquals("Item 25", headers.get(0));
        assertEquals("Item 6", headers.get(19));
        assertEquals("Item 1", headers.get(24));

        // The feed's data source reads the category's cache a page of 20 at a time.
        Context context = news.getContext();
        // This second data source is built from the same context's databases, so it reads the
        // "News" rows the shown feed has already cached instead of fetching again.
        BaseTemplateDataSource dataSource = new BaseTemplateDataSource("News",
                new ContentRepository(new ContentGetter(context), KernelDatabase.getDatabase(context).contentDao(),
                        CommonsDatabase.getDatabase(context).cachingEntryDAO()),
                new ModelConverter(new ContentGetter(context), CyrizoConcierge.with(context)));
        // The slots hold the data size, position and totalCount, in that order; the assertion
        // right after the call relies on onResult having run before loadInitial returns.
        int[] initial = new int[3];
        dataSource.loadInitial(new PositionalDataSource.LoadInitialParams(0, CategoryViewModel.INITIAL_LOAD_SIZE,
                CategoryViewModel.PAGE_SIZE, true), new PositionalDataSource.LoadInitialCallback<BaseTemplate>() {
            @Override
            public void onResult(List<BaseTemplate> data, int position, int totalCount) {
                initial[0] = data.size();
                initial[1] = position;
                initial[2] = totalCount;
            }
        });
        // The initial load gives 20 items starting at position 0, and the total of 25 tells the
        // pager that one more partial page follows.
        assertArrayEquals(new int[]{20, 0, 25}, initial);
        List<BaseTemplate> rest = new ArrayList<>();
        // A range load from position 20 gets the last 5 items, and the first of them is Item
        // 25-20, which is Item 5.
        dataSource.loadRange(new PositionalDataSource.LoadRangeParams(20, CategoryViewModel.PAGE_SIZE),
                new PositionalDataSource.LoadRangeCallback<BaseTemplate>() {
                    @Override
                    public void onResult(List<BaseTemplate> data) {
                        rest.addAll(data);
                    }
                });
        assertEquals(5, rest.size());
        assertEquals("Item 5", ((Text) rest.get(0)).header.getValue());
    }

    @Test
    public void contentThatCantBeReadIsLeftOutWithoutShiftingThePages() throws Exception {
        List<String> expected = new ArrayList<>();
        String[] contents = new String[25];
        for (int i = 1; i <= 25; i++) {
            contents[i - 1] = FeedHost.text("c" + (100 + i), "news", "Item " + i, 1700000000L + i);
            // Items are put at the front of the list, so expected ends up newest first; Items 25
            // and 3 are skipped because their entries are replaced below.
            if (i != 25 && i != 3) expected.add(0, "Item " + i);
        }
        // One content of each page of 20 has data that isn't a text's.
        contents[24] = FeedHost.content("c125", "ctn-cyrizo-concierge-text", "news", 1700000025L, "{\"header\":[]}");
        // A header given as an array can't be read as a Text. Item 25 is at position 0, in the
        // first page, and Item 3 is at position 22, in the second page.
        contents[2] = FeedHost.content("c103", "ctn-cyrizo-concierge-text", "news", 1700000003L, "{\"header\":[]}");
        CategoryFragment news = showTab(FeedHost.platform(contents), 1);

        // 25 contents minus the 2 that can't be read gives 23, and comparing the whole list shows
        // that neither page loses or repeats a readable item.
        FeedHost.waitForItems(news, 23);
        assertEquals(expected, FeedHost.headers(news));
    }

    @Test
    public void aTabShowsTheContentOfItsLabelsAndTheDefaultTabShowsAll() throws Exception {
        // With createdAt 3, 2 and 1, the default tab holds News 1, Event 1 and News 2, and each
        // category tab keeps only its own label in that same order.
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

        // Only the text reaches the list; the entry with the type no provider handles is dropped.
        RecyclerView recyclerView = FeedHost.waitForItems(all, 1);
        assertEquals(Arrays.asList("Known"), FeedHost.headers(all));
        // The view type passed here is the type string's hashCode, and the adapter answers a type
        // it doesn't know with UnknownViewHolder, even though no such item reached the list.
        assertTrue(all.getFeedAdapter().onCreateViewHolder(recyclerView, "ctn-somebody-else".hashCode()) instanceof UnknownViewHolder);
    }

    @Test
    public void onboardingAndSurveysAreNotPagedIntoTheFeed() throws Exception {
        CategoryFragment all = showTab(FeedHost.platform(
                FeedHost.content("o1", "ctn-cyrizo-concierge-onboarding", "news", 1700000003L, "{\"onboardingPages\":{\"list\":[]}}"),
                FeedHost.content("q1", "SurveyQuestions", "news", 1700000002L, "{}"),
                FeedHost.text("t1", "news", "Known", 1700000001L)), 0);

        // The onboarding and SurveyQuestions entries are dropped, so only the single text is
        // counted.
        FeedHost.waitForItems(all, 1);
        assertEquals(Arrays.asList("Known"), FeedHost.headers(all));
    }

    @Test
    public void noContentShowsTheNoDataView() throws Exception {
        // With no arguments, platform gives an empty contents array but keeps both categories.
        CategoryFragment all = showTab(FeedHost.platform(), 0);

        FeedHost.waitUntil(() -> all.getNoDataView().getVisibility() == View.VISIBLE);
        // Once the no-data view shows, the list is hidden as GONE and not just INVISIBLE.
        assertEquals(View.GONE, all.getRecyclerView().getVisibility());
    }

    @Test
    public void pullToRefreshReloadsTheFeed() throws Exception {
        CategoryFragment all = showTab(FeedHost.platform(FeedHost.text("t1", "news", "First", 1700000001L)), 0);
        FeedHost.waitForItems(all, 1);

        // This rewrites the file the gateway URL reads, so the refresh fetch sees the added newer
        // entry t2.
        FeedHost.writePlatform(folder.getRoot(), FeedHost.platform(
                FeedHost.text("t2", "news", "Second", 1700000002L),
                FeedHost.text("t1", "news", "First", 1700000001L)));
        // pullToRefresh calls the layout's listener directly through reflection, because no real
        // swipe is made.
        FeedHost.pullToRefresh(all.getSwipeRefreshLayout());

        FeedHost.waitForItems(all, 2);
        assertEquals(Arrays.asList("Second", "First"), FeedHost.headers(all));
        // The refresh indicator is checked last, because it may stop only after the new items have
        // been posted.
        FeedHost.waitUntil(() -> !all.getSwipeRefreshLayout().isRefreshing());
    }

    @Test
    public void aFailedLoadShowsTheErrorSnackbar() throws Exception {
        // This text uses the default createdAt; with a single item, the order doesn't matter.
        CategoryFragment all = showTab(FeedHost.platform(FeedHost.text("t1", "news", "First")), 0);
        FeedHost.waitForItems(all, 1);

        // With the platform file gone, the fetch that the refresh starts fails.
        new File(folder.getRoot(), "platform.json").delete();
        FeedHost.pullToRefresh(all.getSwipeRefreshLayout());

        String error = all.getString(R.string.cyrizo_con_generic_error);
        // FeedHost.texts collects only visible TextViews from the whole window, so it finds the
        // snackbar's message wherever it is attached.
        FeedHost.waitUntil(() -> FeedHost.texts(all.getActivity().getWindow().getDecorView()).contains(error));
    }
}
