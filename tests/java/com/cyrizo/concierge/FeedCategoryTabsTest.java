/*
 * Robolectric tests for the category tabs above the feed. The categories in the platform settings
 * are stored in a category database and shown as tabs after All. A tab menu type adds a Menu tab
 * at the front. A failed sync shows an error holder until pull to refresh succeeds.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.LiveData;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cyrizo.concierge.enums.ShowMode;
import com.cyrizo.concierge.fragments.SettingsFragment;
import com.cyrizo.concierge.models.Category;
import com.cyrizo.concierge.repository.category.CategoryDatabase;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedCategoryTabsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theSdkCategoriesSettingIsStoredAndShownAsTabsAfterTheDefaultTab() throws Exception {
        // The default platform data yields the All tab plus one tab per stored category, News and
        // Events.
        AppCompatActivity activity = FeedHost.showFeed(folder.getRoot(), FeedHost.platform());

        FeedHost.assertTabs(FeedHost.feedHolder(activity), "All", "News", "Events");
        LiveData<List<Category>> stored = CategoryDatabase.Companion.getInstance(activity, false).categoryDao().getAll();
        // The LiveData from the dao is observed with an empty observer so that it gets a value the
        // wait below can see.
        stored.observeForever(categories -> { });
        FeedHost.waitUntil(() -> stored.getValue() != null);
        assertEquals("News", stored.getValue().get(0).getName());
        // The second stored category, Events, holds events as its first label.
        assertEquals("events", stored.getValue().get(1).getLabels().iterator().next());
    }

    @Test
    public void theMenuTabComesFirstWhenTheArgumentsAskForIt() throws Exception {
        // MENU_TYPE_TAB adds a Menu tab, so four tabs appear for All and the two categories.
        AppCompatActivity activity = FeedHost.showFeed(folder.getRoot(), FeedHost.platform(),
                new DisplayConfiguration(ConciergeFragment.MenuType.MENU_TYPE_TAB, ShowMode.NEW_ACTIVITY, true));
        Fragment feedHolder = FeedHost.feedHolder(activity);

        TabLayout tabs = feedHolder.getView().findViewById(R.id.category_tab_layout);
        assertEquals(4, tabs.getTabCount());
        // The Menu tab uses a custom TextView, so its text is read from that view rather than from
        // the tab itself.
        assertEquals("Menu", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("All", tabs.getTabAt(1).getText().toString());
        // Selection starts at All, index 1, not on the Menu tab, yet the settings fragment is
        // still added as a child.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(feedHolder.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SettingsFragment));
    }

    @Test
    public void aFailedSyncShowsTheErrorHolderAndPullToRefreshSyncsAgain() throws Exception {
        // Platform data without the setting.
        AppCompatActivity activity = FeedHost.show(folder.getRoot(), "{\"contents\":[],\"settings\":{}}",
                new DisplayConfiguration(ConciergeFragment.MenuType.MENU_TYPE_APP_BAR, ShowMode.NEW_ACTIVITY, true));
        View feedHolder = FeedHost.feedHolder(activity).getView();
        // The failure is reported asynchronously; once the error holder shows, the loader must be
        // gone.
        FeedHost.waitUntil(() -> feedHolder.findViewById(R.id.feedholder_fragment_error_holder).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, feedHolder.findViewById(R.id.feedholder_fragment_lyloader).getVisibility());

        // Valid platform data is written first so that the refresh started next can sync
        // successfully.
        FeedHost.writePlatform(folder.getRoot(), FeedHost.platform());
        FeedHost.pullToRefresh(feedHolder.findViewById(R.id.cyrizo_con_swipe_ref_layout_categories));

        FeedHost.waitUntil(() -> feedHolder.findViewById(R.id.category_view_pager).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, feedHolder.findViewById(R.id.feedholder_fragment_error_holder).getVisibility());
        FeedHost.assertTabs(FeedHost.feedHolder(activity), "All", "News", "Events");
    }
}
