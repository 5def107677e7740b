/*
 * Robolectric tests that build a feed from JSON content, tap a card or one of its views, and then
 * check two results. The first is the intent the hosting activity was asked to start, read from
 * Robolectric's queue. The second is the content analytics actions recorded under the card's id.
 * The value and list helpers assemble the JSON, and FeedHost supplies the feed and its cards. A
 * schedule segment is the exception: instead of starting an activity, it shows a fragment inside
 * the concierge fragment.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cyrizo.commons.library.analytics.Analytics;
import com.cyrizo.concierge.activities.ActionCardDetailActivity;
import com.cyrizo.concierge.activities.DocumentActivity;
import com.cyrizo.concierge.activities.EventDetailsActivity;
import com.cyrizo.concierge.activities.ImageViewerActivity;
import com.cyrizo.concierge.activities.VideoActivity;
import com.cyrizo.concierge.activities.VideoPlaylistActivity;
import com.cyrizo.concierge.fragments.ScheduleSegmentFragment;
import com.cyrizo.concierge.models.ActionCard;
import com.cyrizo.concierge.models.Event;
import com.cyrizo.concierge.models.Video;
import com.cyrizo.concierge.viewproviders.ActionCardViewProvider;
import com.cyrizo.concierge.viewproviders.SimpleCardViewProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tapping a card tracks the engagement and opens what the card is about.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCardTapTest {

    /**
     * Recreated for each test and handed to FeedHost.feedOf as its root directory, so each test
     * starts from an empty folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Wraps text as a JSON object under the key value, the shape the card models read for titles
     * and descriptions; text goes in unescaped, so it must hold no quotes or backslashes.
     */
    private static String value(String text) {
        return "{\"value\":\"" + text + "\"}";
    }

    /**
     * Joins already-built JSON items into an object under the key list; with no items it gives an
     * empty list.
     */
    private static String list(String... items) {
        return "{\"list\":[" + String.join(",", items) + "]}";
    }

    /**
     * Returns and removes the next intent the card's activity was asked to start, or null when
     * none is queued, so two calls in a row see two different starts; the card's context must be
     * the activity itself for the cast to hold.
     */
    private static Intent nextStarted(View card) {
        return shadowOf((Activity) card.getContext()).getNextStartedActivity();
    }

    /** The content analytics actions tracked for the entity, in order. */
    private static List<String> tracked(String entityId) {
        // Scans every tracked event in recorded order and keeps the action only when both the
        // scope and the entity id match; an id with no events gives an empty list.
        List<String> actions = new ArrayList<>();
        for (Analytics.Event event : Analytics.getTrackedEvents())
            if (event.getScope().equals("content") && event.getEntityId().equals(entityId)) actions.add(event.getAction());
        return actions;
    }

    @Test
    public void anArticleTapTracksItAndOpensOnlyAValidUrl() throws Exception {
        // The two articles differ only in the url: one is a parsable https address and the other
        // is plain text that is not a url.
        String valid = "{\"title\":" + value("Good") + ",\"description\":" + value("") + ",\"url\":\"https://example.com/good\"}";
        String invalid = "{\"title\":" + value("Bad") + ",\"description\":" + value("") + ",\"url\":\"not a url\"}";
        // With 2L and 1L, a1 is expected at position 0 and a2 at position 1, as the card lookups
        // below assume.
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(),
                FeedHost.content("a1", "ctn-cyrizo-concierge-article", "news", 2L, "{\"articles\":" + list(valid) + "}"),
                FeedHost.content("a2", "ctn-cyrizo-concierge-article", "news", 1L, "{\"articles\":" + list(invalid) + "}"));

        View good = FeedHost.card(feed, 0);
        good.findViewById(R.id.cyrizo_con_item_articles_single).performClick();
        Intent browser = nextStarted(good);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/good", browser.getDataString());
        // containsAll checks that both actions were tracked, without fixing their order or
        // excluding other actions.
        assertTrue(tracked("a1").containsAll(Arrays.asList("engaged", "fulfilled")));

        View bad = FeedHost.card(feed, 1);
        bad.findViewById(R.id.cyrizo_con_item_articles_single).performClick();
        // An invalid url starts nothing, yet the next assertion shows the tap is still tracked as
        // engaged.
        assertNull(nextStarted(bad));
        assertTrue(tracked("a2").contains("engaged"));
    }

    @Test
    public void anEventTapOpensItsDetails() throws Exception {
        String event = "{\"title\":" + value("Concert") + ",\"venueDescription\":" + value("Town hall") + ",\"startDate\":1700000000}";
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(),
                FeedHost.content("e1", "ctn-cyrizo-concierge-event", "events", "{\"events\":" + list(event) + "}"));

        ViewGroup card = (ViewGroup) FeedHost.card(feed, 0);
        // The card's first child is the row of its single event; tapping that row, not the card,
        // opens the details.
        card.getChildAt(0).performClick();

        Intent details = nextStarted(card);
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The event is read back from the parcelable extra, so the assertion also checks that its
        // title survives parceling.
        Event extra = details.getParcelableExtra("cyrizo_con_extra_event_details");
        assertEquals("Concert", extra.title.getValue());
    }

    @Test
    public void anImageTapOpensTheViewerAtThatImage() throws Exception {
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(), FeedHost.content("i1", "ctn-cyrizo-concierge-image", "news",
                "{\"images\":" + list("{\"url\":\"file:///a.png\"}", "{\"url\":\"file:///b.png\"}") + "}"));

        View card = FeedHost.card(feed, 0);
        // imgDouble2 is the second image of the two-image layout, so the viewer must open at
        // zero-based index 1; the default of -1 makes a missing extra fail.
        card.findViewById(R.id.cyrizo_con_item_image_imgDouble2).performClick();

        Intent viewer = nextStarted(card);
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("cyrizo_con_extra_index", -1));
        assertTrue(tracked("i1").contains("engaged"));
    }

    @Test
    public void aVideoTapPlaysItAndThePlaylistButtonOpensThePlaylist() throws Exception {
        String video = "{\"title\":" + value("Intro") + ",\"url\":\"https://example.com/intro.mp4\"}";
        String other = "{\"title\":" + value("More") + ",\"url\":\"https://example.com/more.mp4\"}";
        // v1 holds one video and is played by tapping the whole card, while v2 holds two and
        // offers the playlist button.
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(),
                FeedHost.content("v1", "ctn-cyrizo-concierge-video", "news", 2L, "{\"videos\":" + list(video) + "}"),
                FeedHost.content("v2", "ctn-cyrizo-concierge-video", "news", 1L, "{\"videos\":" + list(video, other) + "}"));

        View one = FeedHost.card(feed, 0);
        one.performClick();
        Intent player = nextStarted(one);
        assertEquals(VideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://example.com/intro.mp4", ((Video) player.getParcelableExtra("cyrizo_con_extra_video")).url);

        View two = FeedHost.card(feed, 1);
        two.findViewById(R.id.cyrizo_con_item_template_videos_btnPlaylist).performClick();
        Intent playlist = nextStarted(two);
        assertEquals(VideoPlaylistActivity.class.getName(), playlist.getComponent().getClassName());
        // The playlist receives all of the card's videos, 2 here: video followed by other.
        assertEquals(2, playlist.getParcelableArrayListExtra("cyrizo_con_extra_video").size());
    }

    @Test
    public void aScheduleSegmentTapOpensTheSegment() throws Exception {
        String segment = "{\"title\":" + value("Talk") + ",\"description\":" + value("Room 1")
                + ",\"startDayTime\":1700000000,\"endDayTime\":1700003600}";
        // The segment's start and end times are 3600 apart.
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(), FeedHost.content("sc1", "ctn-cyrizo-concierge-schedule", "events",
                "{\"title\":" + value("Day one") + ",\"scheduleSegments\":" + list(segment) + "}"));

        View card = FeedHost.card(feed, 0);
        ViewGroup segments = card.findViewById(R.id.cyrizo_con_item_template_schedule_lytSegments);
        // Fetched before the click so that the child fragment manager checked below belongs to the
        // fragment hosting this card.
        ConciergeFragment concierge = FeedHost.conciergeFragmentOf(card);
        segments.getChildAt(0).performClick();
        // Runs the queued work so the fragment transaction started by the click has been committed
        // before findFragmentById looks.
        ConciergeHost.idle();

        assertTrue(concierge.getChildFragmentManager().findFragmentById(R.id.cyrizo_con_concierge_container) instanceof ScheduleSegmentFragment);
        assertTrue(tracked("sc1").contains("engaged"));
    }

    @Test
    public void aLinkTapOpensItsUrl() throws Exception {
        String link = "{\"title\":" + value("Docs") + ",\"description\":" + value("") + ",\"url\":\"https://example.com/docs\"}";
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(),
                FeedHost.content("l1", "ctn-cyrizo-concierge-link", "news", "{\"links\":" + list(link) + "}"));

        ViewGroup card = (ViewGroup) FeedHost.card(feed, 0);
        card.getChildAt(0).performClick();

        assertEquals("https://example.com/docs", nextStarted(card).getDataString());
        assertTrue(tracked("l1").contains("engaged"));
    }

    @Test
    public void actionCardButtonsGoThroughItsUserActionHandler() throws Exception {
        // The first button is a LINK whose url sits in actionValue; the second is OPEN_DETAIL with
        // no value, so it works from the card itself.
        String link = "{\"text\":" + value("Open") + ",\"actionType\":\"LINK\",\"actionValue\":" + value("https://example.com/open") + "}";
        String detail = "{\"text\":" + value("Details") + ",\"actionType\":\"OPEN_DETAIL\"}";
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(), FeedHost.content("c1", ActionCardViewProvider.CONTENT_TYPE, "news",
                "{\"title\":" + value("Try it") + ",\"buttons\":" + list(link, detail) + "}"));

        View card = FeedHost.card(feed, 0);
        // The primary view takes the first button, and its LINK opens the url inside
        // DocumentActivity rather than in an external browser.
        card.findViewById(R.id.cyrizo_streamline_button_primary_action).performClick();
        Intent document = nextStarted(card);
        assertEquals(DocumentActivity.class.getName(), document.getComponent().getClassName());
        assertEquals("https://example.com/open", document.getStringExtra("cyrizo_con_document_client_url"));
        // Button engagement is tracked under a composed id, here the card c1, btn1, the button
        // text Open and the buttons field, with the action componentEngaged.
        assertTrue(tracked("c1.btn1.Open.buttons").contains("componentEngaged"));

        // The secondary view takes the second button; nextStarted already consumed the document
        // intent, so the next call sees only the new start.
        card.findViewById(R.id.cyrizo_streamline_button_secondary_button).performClick();
        Intent details = nextStarted(card);
        assertEquals(ActionCardDetailActivity.class.getName(), details.getComponent().getClassName());
        // The whole card travels as the extra and is checked here by its title.
        assertEquals("Try it", ((ActionCard) details.getParcelableExtra("cyrizo_con_extra_actioncard_details")).title.getValue());
    }

    @Test
    public void aSimpleCardTapFollowsItsLink() throws Exception {
        // A simple card holds one link object rather than a list of buttons, and a tap anywhere on
        // the card follows it.
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(), FeedHost.content("sm1", SimpleCardViewProvider.CONTENT_TYPE, "news",
                "{\"title\":" + value("Save time") + ",\"link\":{\"actionType\":\"LINK\",\"actionValue\":" + value("https://example.com/tip") + "}}"));

        View card = FeedHost.card(feed, 0);
        card.performClick();

        Intent document = nextStarted(card);
        assertEquals(DocumentActivity.class.getName(), document.getComponent().getClassName());
        assertEquals("https://example.com/tip", document.getStringExtra("cyrizo_con_document_client_url"));
        assertTrue(tracked("sm1").contains("engaged"));
    }
}
