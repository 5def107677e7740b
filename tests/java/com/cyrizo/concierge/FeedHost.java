package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrizo.concierge.activities.ConciergeActivity;
import com.cyrizo.concierge.enums.ShowMode;
import com.cyrizo.concierge.fragments.CategoryFragment;
import com.cyrizo.concierge.fragments.FeedHolderFragment;
import com.cyrizo.concierge.models.BaseTemplate;
import com.cyrizo.concierge.models.Text;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shows the feed to an opted-in user the way a host app does, and reads what it shows.
 */
public final class FeedHost {

    private FeedHost() {
    }

    /** A content entry of the platform data; the feed shows the newest (createdAt) first. */
    static String content(String id, String type, String label, long createdAt, String data) {
        // The JSON is built by joining strings with no escaping. The id, type, label and any
        // header must hold no quote or backslash. For example, id "c1" gets experienceId "e-c1".
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"labels\":[\"" + label + "\"],"
                + "\"createdAt\":" + createdAt + ",\"experienceId\":\"e-" + id + "\",\"data\":" + data + "}";
    }

    static String content(String id, String type, String label, String data) {
        // Every entry made through this overload gets the same createdAt, so createdAt does not
        // set their order among themselves.
        return content(id, type, label, 1700000000L, data);
    }

    /** A text content entry. */
    static String text(String id, String label, String header, long createdAt) {
        return content(id, "ctn-cyrizo-concierge-text", label, createdAt,
                "{\"header\":{\"value\":\"" + header + "\"},\"body\":{\"value\":\"Body of " + header + "\"}}");
    }

    static String text(String id, String label, String header) {
        return text(id, label, header, 1700000000L);
    }

    /** Rewrites the platform data the gateway URL points at. */
    static void writePlatform(File folder, String platform) throws java.io.IOException {
        // This replaces the whole file. The next sync or pull to refresh reads the new data.
        java.nio.file.Files.write(new File(folder, "platform.json").toPath(), platform.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The headers of the Text items the feed of the page holds, in order. */
    static List<String> headers(CategoryFragment category) {
        List<String> headers = new ArrayList<>();
        // Every item must be a Text, or the cast throws ClassCastException.
        for (BaseTemplate item : category.getFeedAdapter().getCurrentList())
            headers.add(((Text) item).header.getValue());
        return headers;
    }

    /** Platform data with the contents and the categories News ("news") and Events ("events"). */
    static String platform(String... contents) {
        // With no contents this gives "contents":[], which is an empty feed that still has both
        // categories.
        return "{\"contents\":[" + String.join(",", contents) + "],"
                + "\"settings\":{\"sdk-categories\":{\"categories\":["
                + "{\"name\":\"News\",\"labels\":[\"news\"]},{\"name\":\"Events\",\"labels\":[\"events\"]}]}}}";
    }

    /** Opts the user in and shows the concierge in its activity, as far as the feed holder. */
    static AppCompatActivity show(File folder, String platform, DisplayConfiguration displayConfiguration) throws Exception {
        CyrizoConcierge concierge = ConciergeHost.optedIn(folder, platform);
        concierge.show(displayConfiguration);
        // Robolectric records the started intent instead of launching it, so the activity is built
        // from that intent here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final AppCompatActivity activity = Robolectric.buildActivity(ConciergeActivity.class, intent).setup().get();
        // This waits for both the fragment and its view, because callers go on to call getView()
        // on the feed holder.
        waitUntil(() -> feedHolder(activity) != null && feedHolder(activity).getView() != null);
        return activity;
    }

    /** Opts the user in, shows the concierge in its activity and waits for the feed's tabs. */
    static AppCompatActivity showFeed(File folder, String platform, DisplayConfiguration displayConfiguration) throws Exception {
        final AppCompatActivity activity = show(folder, platform, displayConfiguration);
        // The view pager is checked because the tabs are ready once it is visible.
        waitUntil(() -> feedHolder(activity).getView().findViewById(R.id.category_view_pager).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The feed with the settings in the app bar: the tabs are the default tab and the categories. */
    static AppCompatActivity showFeed(File folder, String platform) throws Exception {
        return showFeed(folder, platform,
                new DisplayConfiguration(ConciergeFragment.MenuType.MENU_TYPE_APP_BAR, ShowMode.NEW_ACTIVITY, true));
    }

    static Fragment feedHolder(AppCompatActivity activity) {
        Fragment concierge = activity.getSupportFragmentManager().findFragmentByTag(ConciergeFragment.TAG);
        if (concierge == null) return null;
        Fragment shown = concierge.getChildFragmentManager().findFragmentById(R.id.cyrizo_con_concierge_container);
        // This stays null until the container holds a FeedHolderFragment, so callers can poll it
        // with waitUntil.
        return shown instanceof FeedHolderFragment ? shown : null;
    }

    /** The texts of the tabs, in order. */
    static List<String> tabTexts(Fragment feedHolder) {
        TabLayout tabLayout = feedHolder.getView().findViewById(R.id.category_tab_layout);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            CharSequence text = tabLayout.getTabAt(i).getText();
            texts.add(text == null ? null : text.toString());
        }
        return texts;
    }

    /** Selects the tab and returns its category page once its view is made. */
    static CategoryFragment openTab(Fragment feedHolder, int position) throws Exception {
        ViewPager viewPager = feedHolder.getView().findViewById(R.id.category_view_pager);
        // Passing false skips the smooth scroll, so there is no animation left to run before the
        // page is looked for.
        viewPager.setCurrentItem(position, false);
        // The page is matched by its category name against the tab title, because the pager keeps
        // other pages among the child fragments. Titles must be unique.
        String name = viewPager.getAdapter().getPageTitle(position).toString();
        // A one-element array lets the lambda hand the found page back, since a lambda can only
        // capture effectively final locals.
        CategoryFragment[] page = new CategoryFragment[1];
        waitUntil(() -> {
            for (Fragment fragment : feedHolder.getChildFragmentManager().getFragments()) {
                if (fragment instanceof CategoryFragment && fragment.getView() != null
                        && name.equals(((CategoryFragment) fragment).getCategory().getName())) {
                    page[0] = (CategoryFragment) fragment;
                    return true;
                }
            }
            return false;
        });
        return page[0];
    }

    /** Waits until the feed of the page has the given number of items. */
    static RecyclerView waitForItems(CategoryFragment category, int count) throws Exception {
        // The adapter is null until the page has made its feed, so null is checked before the
        // count.
        waitUntil(() -> category.getFeedAdapter() != null && category.getFeedAdapter().getItemCount() == count);
        RecyclerView recyclerView = category.getRecyclerView();
        layout(recyclerView);
        return recyclerView;
    }

    /** Shows the feed with the contents and returns the list of the default tab once it has them all. */
    static RecyclerView feedOf(File folder, String... contents) throws Exception {
        AppCompatActivity activity = showFeed(folder, platform(contents));
        return waitForItems(openTab(feedHolder(activity), 0), contents.length);
    }

    /** The card at the position, scrolled into view and bound. */
    static View card(RecyclerView recyclerView, int position) {
        recyclerView.scrollToPosition(position);
        // A fixed 480 x 800 size plus a fresh layout after the scroll makes the list bind the card
        // at that position.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // This still fails when the position is beyond the adapter's item count.
        if (holder == null)
            throw new AssertionError("Card " + position + " not bound; height " + recyclerView.getHeight() + ", children " + recyclerView.getChildCount());
        return holder.itemView;
    }

    /** Lays the list out at a phone's size, so its first cards are bound. */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        ConciergeHost.idle();
    }

    /** Pulls to refresh: calls the listener a pull calls. */
    static void pullToRefresh(SwipeRefreshLayout swipeRefreshLayout) throws Exception {
        // This reads the support library's private field "mListener" by reflection and breaks if
        // that field is renamed. The listener is called directly, so the layout's refreshing state
        // is not set first. A layout with no listener throws NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
        ConciergeHost.idle();
    }

    /** Runs the main looper and lets background work go on until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 6000 rounds with a 10 ms sleep each come to at least 60 seconds before the wait fails.
        for (int i = 0; i < 6000; i++) {
            ConciergeHost.idle();
            if (condition.call()) return;
            // The sleep gives background threads time to finish work that the main looper then
            // picks up.
            Thread.sleep(10);
        }
        throw new AssertionError("Timed out waiting");
    }

    /** The ConciergeFragment the view is shown in. */
    static ConciergeFragment conciergeFragmentOf(View view) {
        // The view's context must be the activity itself; a wrapped context fails this cast.
        AppCompatActivity activity = (AppCompatActivity) view.getContext();
        return (ConciergeFragment) activity.getSupportFragmentManager().findFragmentByTag(ConciergeFragment.TAG);
    }

    /** The texts of the TextViews in the view, depth first. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not visible is skipped together with its whole subtree, so hidden texts
        // are never collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }

    static void assertTabs(Fragment feedHolder, String... tabs) {
        // The whole list is compared in order, so an extra, missing or reordered tab fails.
        assertEquals(java.util.Arrays.asList(tabs), tabTexts(feedHolder));
    }
}
