/*
 * Robolectric tests that render each content type as a feed card and compare what the card shows
 * with the JSON it was built from. Most tests build a feed through FeedHost.feedOf, read the
 * card's texts in order, and check which of its alternative layouts is visible. Onboarding and
 * survey cards are instead bound directly through their provider by bindThroughProvider. The
 * twitter tests load tweets asynchronously from the platform data and wait for them before
 * counting. The local helpers build JSON with no escaping, so test texts avoid quotes.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrizo.android.kernel.models.Content;
import com.cyrizo.concierge.repository.ModelConverter;
import com.cyrizo.concierge.repository.content.ContentGetter;
import com.cyrizo.concierge.viewholders.CyrizoViewHolder;
import com.cyrizo.concierge.viewproviders.ActionCardViewProvider;
import com.cyrizo.concierge.viewproviders.SimpleCardViewProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each registered content type shows as its card, bound from the content's data.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCardsTest {

    /**
     * Recreated for each test and used as the feed's root directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String value(String text) {
        return "{\"value\":\"" + text + "\"}";
    }

    /**
     * With no arguments this yields an empty list, which cardsWithEmptyListsShowNoRows relies on.
     */
    private static String list(String... items) {
        return "{\"list\":[" + String.join(",", items) + "]}";
    }

    /**
     * Builds an article whose source and description derive from the title, so One gives the texts
     * One, Source of One and About One; its url is the title appended to the example.com address.
     */
    private static String article(String title) {
        return "{\"title\":" + value(title) + ",\"sourceName\":\"Source of " + title + "\",\"description\":"
                + value("About " + title) + ",\"url\":\"https://example.com/" + title + "\"}";
    }

    private static String image(String name) {
        return "{\"url\":\"file:///" + name + ".png\"}";
    }

    /**
     * Every video gets the duration 3:10, so a single-video card shows its title followed by 3:10.
     */
    private static String video(String title) {
        return "{\"title\":" + value(title) + ",\"duration\":\"3:10\",\"url\":\"https://example.com/" + title + ".mp4\"}";
    }

    /**
     * Maps VISIBLE to visible and both INVISIBLE and GONE to hidden; the id must exist in the
     * card, or findViewById returns null and this throws.
     */
    private static String visible(View card, int id) {
        View view = card.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
    }

    /** Binds a card of the type through its registered provider, as the notifications list does. */
    private static View bindThroughProvider(RecyclerView parent, String type, String data) {
        // A fixed id of p1 is enough, because each call builds and binds a single holder outside
        // any list.
        Content content = new Content();
        content.id = "p1";
        content.type = type;
        content.dataAsJson = data;
        CyrizoConcierge concierge = CyrizoConcierge.with(parent.getContext());
        // The provider is looked up by content type, so its holder's model type is not known here;
        // this forces the unchecked assignment to a BaseTemplate holder.
        @SuppressWarnings("unchecked")
        CyrizoViewHolder<com.cyrizo.concierge.models.BaseTemplate> holder = concierge.getCyrizoViewProvider(type).onCreateViewHolder(parent);
        // ModelConverter turns the raw content into its template model, and the concierge fragment
        // hosting the parent becomes the navigator for taps.
        holder.bindData(new ModelConverter(new ContentGetter(parent.getContext()), concierge).contentToBaseTemplate(content),
                (CyrizoNavigator) FeedHost.conciergeFragmentOf(parent));
        return holder.itemView;
    }

    @Test
    public void anArticlesCardShowsOneArticleOrSeveralInAPager() throws Exception {
        // a2 holds three articles, so it uses the pager; with 2L and 1L, a1 is card 0 and a2 is
        // card 1.
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(),
                FeedHost.content("a1", "ctn-cyrizo-concierge-article", "news", 2L, "{\"articles\":" + list(article("One")) + "}"),
                FeedHost.content("a2", "ctn-cyrizo-concierge-article", "news", 1L,
                        "{\"articles\":" + list(article("First"), article("Second"), article("Third")) + "}"));

        View single = FeedHost.card(feed, 0);
        assertEquals(Arrays.asList("One", "Source of One", "About One"), FeedHost.texts(single));
        assertEquals("hidden", visible(single, R.id.cyrizo_con_item_articles_viewPager));

        View several = FeedHost.card(feed, 1);
        assertEquals("hidden", visible(several, R.id.cyrizo_con_item_articles_single));
        ViewPager pager = several.findViewById(R.id.cyrizo_con_item_articles_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager's texts are read only after FeedHost.layout; containsAll tolerates the texts
        // of other pages alongside the first.
        FeedHost.layout(several);
        assertTrue(FeedHost.texts(pager).containsAll(Arrays.asList("First", "Source of First", "About First")));
    }

    @Test
    public void anEventsCardShowsARowPerEvent() throws Exception {
        // This event's startDate equals its endDate, while the other event ends 200000 seconds
        // after it starts.
        String event = "{\"title\":" + value("Concert") + ",\"venueDescription\":" + value("Town hall")
                + ",\"startDate\":1700000000,\"endDate\":1700000000}";
        String other = "{\"title\":" + value("Market") + ",\"venueDescription\":" + value("Square")
                + ",\"startDate\":1700000000,\"endDate\":1700200000}";
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(),
                FeedHost.content("e1", "ctn-cyrizo-concierge-event", "events", "{\"events\":" + list(event, other) + "}"));

        View card = FeedHost.card(feed, 0);
        // The JSON dates are seconds and are multiplied by 1000 for Date; the first event's equal
        // start and end must produce the same text as a range with a null end.
        String day = Utils.getDateRange(new java.util.Date(1700000000000L), null);
        assertEquals(Arrays.asList("Concert", "Town hall", day,
                "Market", "Square", Utils.getDateRange(new java.util.Date(1700000000000L), new java.util.Date(1700200000000L))),
                FeedHost.texts(card));
    }

    @Test
    public void anImagesCardUsesTheSingleDoubleOrMultipleLayout() throws Exception {
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(),
                FeedHost.content("i1", "ctn-cyrizo-concierge-image", "news", 3L, "{\"images\":" + list(image("a")) + "}"),
                FeedHost.content("i2", "ctn-cyrizo-concierge-image", "news", 2L, "{\"images\":" + list(image("a"), image("b")) + "}"),
                FeedHost.content("i3", "ctn-cyrizo-concierge-image", "news", 1L,
                        "{\"images\":" + list(image("a"), image("b"), image("c"), image("d")) + "}"));

        // Indexed like the card positions: card 0 with one image expects imgSingle, card 1 with
        // two expects lytDouble, and card 2 with four expects lytMultiple, with every other layout
        // hidden.
        int[] layouts = {R.id.cyrizo_con_item_image_imgSingle, R.id.cyrizo_con_item_image_lytDouble, R.id.cyrizo_con_item_image_lytMultiple};
        for (int position = 0; position < 3; position++) {
            View card = FeedHost.card(feed, position);
            for (int layout = 0; layout < 3; layout++)
                assertEquals("card " + position, layout == position ? "visible" : "hidden", visible(card, layouts[layout]));
        }
    }

    @Test
    public void aLinksCardShowsARowPerLinkWithRulesBetween() throws Exception {
        String link = "{\"title\":" + value("Docs") + ",\"description\":" + value("Read them") + ",\"url\":\"https://example.com/docs\"}";
        String other = "{\"title\":" + value("Blog") + ",\"description\":" + value("") + ",\"url\":\"https://example.com/blog\"}";
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(),
                FeedHost.content("l1", "ctn-cyrizo-concierge-link", "news", "{\"links\":" + list(link, other) + "}"));

        android.view.ViewGroup card = (android.view.ViewGroup) FeedHost.card(feed, 0);
        // Blog's empty description adds no text, so two links yield three texts.
        assertEquals(Arrays.asList("Docs", "Read them", "Blog"), FeedHost.texts(card));
        // The rule is hidden in the first row and shown in the second, so rules appear only
        // between rows.
        assertEquals("hidden", visible(card.getChildAt(0), R.id.cyrizo_con_item_template_link_viewRule));
        assertEquals("visible", visible(card.getChildAt(1), R.id.cyrizo_con_item_template_link_viewRule));
    }

    @Test
    public void anOnboardingCardShowsTheFirstPageTitle() throws Exception {
        // The text card only supplies a RecyclerView parent inside a concierge fragment for the
        // direct binding below.
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(), FeedHost.text("t1", "news", "Hello"));

        // The first page's title is empty, and the expected text is the second page's title,
        // Welcome, after the Get started prefix.
        View card = bindThroughProvider(feed, "ctn-cyrizo-concierge-onboarding", "{\"onboardingPages\":"
                + list("{\"title\":" + value("") + "}", "{\"title\":" + value("Welcome") + "}") + "}");

        assertEquals(Arrays.asList("Get started: Welcome"), FeedHost.texts(card));
    }

    @Test
    public void aSurveyCardShowsItsTitle() throws Exception {
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(), FeedHost.text("t1", "news", "Hello"));

        // SurveyQuestions is passed as the provider's content type exactly as written, without the
        // ctn prefix the other types carry.
        View card = bindThroughProvider(feed, "SurveyQuestions", "{\"title\":" + value("How was it?") + "}");

        assertEquals(Arrays.asList("How was it?"), FeedHost.texts(card));
    }

    @Test
    public void aScheduleCardShowsItsSegmentsWithTheCurrentOneHighlighted() throws Exception {
        // Segment times are seconds relative to now. The past segment ran from two hours to one
        // hour ago, and the current one runs from ten minutes ago to ten minutes ahead, so only
        // current contains now.
        long now = System.currentTimeMillis() / 1000;
        String past = "{\"title\":" + value("Breakfast") + ",\"description\":" + value("Hall")
                + ",\"startDayTime\":" + (now - 7200) + ",\"endDayTime\":" + (now - 3600) + "}";
        String current = "{\"title\":" + value("Talk") + ",\"description\":" + value("Room 1")
                + ",\"startDayTime\":" + (now - 600) + ",\"endDayTime\":" + (now + 600) + "}";
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(), FeedHost.content("s1", "ctn-cyrizo-concierge-schedule", "events",
                "{\"title\":" + value("Day one") + ",\"scheduleSegments\":" + list(past, current) + "}"));

        android.view.ViewGroup card = (android.view.ViewGroup) FeedHost.card(feed, 0);
        List<String> texts = FeedHost.texts(card);
        assertEquals("Day one", texts.get(0));
        // Indexes 1 and 4 hold texts this test doesn't check; each segment contributes its title
        // and then its description.
        assertEquals(Arrays.asList("Breakfast", "Hall"), texts.subList(2, 4));
        assertEquals(Arrays.asList("Talk", "Room 1"), texts.subList(5, 7));
        android.view.ViewGroup segments = card.findViewById(R.id.cyrizo_con_item_template_schedule_lytSegments);
        // The past segment's outer bullet must carry the plain out color and the current segment's
        // the selected color, each compared as a MULTIPLY filter.
        assertEquals(bullet(R.color.cyrizo_con_schedule_bullet_out, card), outBullet(segments.getChildAt(0)));
        assertEquals(bullet(R.color.cyrizo_con_schedule_bullet_out_selected, card), outBullet(segments.getChildAt(1)));
    }

    /**
     * Builds the filter a segment bullet is expected to carry: the resource color resolved through
     * the view's context, applied with MULTIPLY.
     */
    private static PorterDuffColorFilter bullet(int color, View view) {
        return new PorterDuffColorFilter(ContextCompat.getColor(view.getContext(), color), PorterDuff.Mode.MULTIPLY);
    }

    private static Object outBullet(View segment) {
        return ((ImageView) segment.findViewById(R.id.cyrizo_con_item_template_schedule_segment_imgBulletOut)).getColorFilter();
    }

    @Test
    public void aTextCardShowsHeaderAndBody() throws Exception {
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(), FeedHost.text("t1", "news", "Hello"));

        // Expects exactly two texts, the header first and then the body.
        assertEquals(Arrays.asList("Hello", "Body of Hello"), FeedHost.texts(FeedHost.card(feed, 0)));
    }

    @Test
    public void aTwitterCardShowsTheTweetsOfItsAccounts() throws Exception {
        // The card follows ann and bob, but the tweets appended below come from ann, carl and bob,
        // so Carl's tweet must be left out.
        String platform = FeedHost.platform(FeedHost.content("w1", "ctn-cyrizo-concierge-twitter", "news",
                "{\"twitter\":" + list("{\"username\":\"ann\"}", "{\"username\":\"bob\"}") + "}"));
        // Drops the platform JSON's final closing brace, appends a tweets array and closes the
        // object again, so the platform string must end with a brace.
        platform = platform.substring(0, platform.length() - 1) + ",\"tweets\":["
                + "{\"id\":1,\"text\":\"Hi from Ann\",\"user\":{\"name\":\"Ann\",\"screenName\":\"ann\"}},"
                + "{\"id\":2,\"text\":\"Hi from Carl\",\"user\":{\"name\":\"Carl\",\"screenName\":\"carl\"}},"
                + "{\"id\":3,\"text\":\"Hi from Bob\",\"user\":{\"name\":\"Bob\",\"screenName\":\"bob\"}}]}";
        android.support.v7.app.AppCompatActivity activity = FeedHost.showFeed(folder.getRoot(), platform);
        // Opens tab 0 and waits until its list holds one item before card 0 is read.
        RecyclerView feed = FeedHost.waitForItems(FeedHost.openTab(FeedHost.feedHolder(activity), 0), 1);

        View card = FeedHost.card(feed, 0);
        // Tweets arrive asynchronously, so the test waits for Bob's tweet, the last one in the
        // data, before counting anything.
        FeedHost.waitUntil(() -> FeedHost.texts(card).contains("Hi from Bob"));
        // The News tab shows the same card: each tweet is kept once.
        List<String> texts = FeedHost.texts(card);
        assertEquals(1, Collections.frequency(texts, "Hi from Ann"));
        assertEquals(1, Collections.frequency(texts, "Hi from Bob"));
        assertTrue(!texts.contains("Hi from Carl"));
    }

    @Test
    public void tweetsAskedForTwiceWhileLoadingAreFetchedOnce() throws Exception {
        // Platform data with no content; the appended tweet is the only one served, and the
        // Twitters model is built directly rather than from a card.
        String platform = FeedHost.platform();
        platform = platform.substring(0, platform.length() - 1) + ",\"tweets\":["
                + "{\"id\":1,\"text\":\"Hi from Ann\",\"user\":{\"name\":\"Ann\",\"screenName\":\"ann\"}}]}";
        android.support.v7.app.AppCompatActivity activity = FeedHost.showFeed(folder.getRoot(), platform);
        com.cyrizo.concierge.models.Twitters twitters = DetailScreensTest.model(com.cyrizo.concierge.models.Twitters.class,
                "{\"twitter\":" + list("{\"username\":\"ann\"}") + "}");
        // The tweets are generated into a new LinearLayout that is not attached to any card.
        android.widget.LinearLayout container = new android.widget.LinearLayout(activity);

        // As when the card is bound again before its tweets have come.
        twitters.generateTweets(container);
        twitters.generateTweets(container);

        FeedHost.waitUntil(() -> FeedHost.texts(container).contains("Hi from Ann"));
        // Lets any second request finish before counting, so a duplicate would already be present
        // if one were fetched.
        ConciergeHost.idle();
        assertEquals(1, Collections.frequency(FeedHost.texts(container), "Hi from Ann"));
    }

    @Test
    public void aVideosCardShowsOneTwoOrThreeVideosAndThePlaylistButtonFromTwoOn() throws Exception {
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(),
                FeedHost.content("v1", "ctn-cyrizo-concierge-video", "news", 3L, "{\"videos\":" + list(video("Intro")) + "}"),
                FeedHost.content("v2", "ctn-cyrizo-concierge-video", "news", 2L, "{\"videos\":" + list(video("A"), video("B")) + "}"),
                FeedHost.content("v3", "ctn-cyrizo-concierge-video", "news", 1L,
                        "{\"videos\":" + list(video("A"), video("B"), video("C"), video("D")) + "}"));

        View one = FeedHost.card(feed, 0);
        // A single-video card shows its title and duration and nothing else.
        assertEquals(Arrays.asList("Intro", "3:10"), FeedHost.texts(one));
        // Card 0 has one video, card 1 two and card 2 four; four videos still use the triple
        // layout, and the playlist button is hidden only for the single video.
        int[] layouts = {R.id.cyrizo_con_item_template_videos_lytSingle, R.id.cyrizo_con_item_template_videos_lytDouble,
                R.id.cyrizo_con_item_template_videos_lytTriple};
        for (int position = 0; position < 3; position++) {
            View card = FeedHost.card(feed, position);
            for (int layout = 0; layout < 3; layout++)
                assertEquals("card " + position, layout == position ? "visible" : "hidden", visible(card, layouts[layout]));
            assertEquals("card " + position, position == 0 ? "hidden" : "visible",
                    visible(card, R.id.cyrizo_con_item_template_videos_btnPlaylist));
        }
    }

    @Test
    public void anActionCardShowsItsTextsAndButtons() throws Exception {
        String button = "{\"text\":" + value("Open") + ",\"actionType\":\"LINK\",\"actionValue\":" + value("https://example.com/open") + "}";
        String other = "{\"text\":" + value("Details") + ",\"actionType\":\"OPEN_DETAIL\"}";
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(), FeedHost.content("c1", ActionCardViewProvider.CONTENT_TYPE, "news",
                "{\"header\":" + value("New") + ",\"title\":" + value("Try it") + ",\"buttons\":" + list(button, other) + "}"));

        View card = FeedHost.card(feed, 0);
        // The texts follow the order header, title, then each button's text in list order.
        assertEquals(Arrays.asList("New", "Try it", "Open", "Details"), FeedHost.texts(card));
    }

    @Test
    public void aRecycledActionCardShowsOnlyWhatTheNewCardHas() throws Exception {
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(), FeedHost.text("t1", "news", "Hello"));
        @SuppressWarnings("unchecked")
        CyrizoViewHolder<com.cyrizo.concierge.models.BaseTemplate> holder =
                CyrizoConcierge.with(feed.getContext()).getCyrizoViewProvider(ActionCardViewProvider.CONTENT_TYPE).onCreateViewHolder(feed);
        // One holder is bound three times, as a RecyclerView does when it recycles a view for new
        // content.
        CyrizoNavigator navigator = FeedHost.conciergeFragmentOf(feed);

        holder.bindData(DetailScreensTest.model(com.cyrizo.concierge.models.ActionCard.class, "{\"title\":" + value("Plain") + "}"), navigator);
        // After the title-only card, this bind must show the header and description again.
        holder.bindData(DetailScreensTest.model(com.cyrizo.concierge.models.ActionCard.class, "{\"header\":" + value("New")
                + ",\"title\":" + value("Full") + ",\"description\":" + value("All of it") + "}"), navigator);
        View card = holder.itemView;
        assertEquals("visible", visible(card, R.id.cyrizo_streamline_button_header));
        assertEquals("visible", visible(card, R.id.cyrizo_streamline_button_description));

        // An empty model hides the whole content block and shows the empty text in its place.
        holder.bindData(DetailScreensTest.model(com.cyrizo.concierge.models.ActionCard.class, "{}"), navigator);
        assertEquals("hidden", visible(card, R.id.cyrizo_streamline_button_content));
        assertEquals("visible", visible(card, R.id.cyrizo_streamline_button_emptyTxt));
    }

    @Test
    public void aSimpleCardShowsItsTexts() throws Exception {
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(), FeedHost.content("s1", SimpleCardViewProvider.CONTENT_TYPE, "news",
                "{\"header\":" + value("Tip") + ",\"title\":" + value("Save time") + "}"));

        assertEquals(Arrays.asList("Tip", "Save time"), FeedHost.texts(FeedHost.card(feed, 0)));
    }

    @Test
    public void cardsWithEmptyListsShowNoRows() throws Exception {
        // The numbers 5L down to 1L order the five types as listed; each card gets an empty list
        // and must show no text at all.
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(),
                FeedHost.content("a1", "ctn-cyrizo-concierge-article", "news", 5L, "{\"articles\":" + list() + "}"),
                FeedHost.content("e1", "ctn-cyrizo-concierge-event", "news", 4L, "{\"events\":" + list() + "}"),
                FeedHost.content("l1", "ctn-cyrizo-concierge-link", "news", 3L, "{\"links\":" + list() + "}"),
                FeedHost.content("v1", "ctn-cyrizo-concierge-video", "news", 2L, "{\"videos\":" + list() + "}"),
                FeedHost.content("i1", "ctn-cyrizo-concierge-image", "news", 1L, "{\"images\":" + list() + "}"));

        for (int position = 0; position < 5; position++)
            assertEquals("card " + position, Arrays.asList(), FeedHost.texts(FeedHost.card(feed, position)));
    }
}
