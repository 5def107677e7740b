/*
 * Checks that viewed events are tracked: once through the real feed, where laying out card 0 binds
 * it and the test waits for events in both the content scope and the experience-content scope, and
 * once by feeding ContentViewer visibility events directly, so that only a card that stays visible
 * is counted.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.cyrizo.android.kernel.ContentAnalytics;
import com.cyrizo.android.kernel.ExperienceContentAnalytics;
import com.cyrizo.android.kernel.models.Content;
import com.cyrizo.commons.library.analytics.Analytics;
import com.cyrizo.concierge.analytics.ContentViewer;
import com.cyrizo.concierge.analytics.ContentViewerKt;
import com.cyrizo.concierge.models.BaseTemplate;
import com.cyrizo.concierge.models.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Cards that stay visible past ContentViewer's threshold are tracked as viewed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedViewedAnalyticsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The "viewed" events tracked in the scope, as entity ids. */
    private static List<String> viewed(String scope) {
        // This filters every tracked event by both scope and action and keeps the entity ids in
        // the order they were tracked.
        List<String> ids = new ArrayList<>();
        for (Analytics.Event event : Analytics.getTrackedEvents())
            if (event.getScope().equals(scope) && event.getAction().equals("viewed")) ids.add(event.getEntityId());
        return ids;
    }

    private static BaseTemplate template(String id) {
        // Only the content id is set, which is the only value the second test checks in the
        // tracked events.
        Content content = new Content();
        content.id = id;
        Text text = new Text();
        text.setContent(content);
        return text;
    }

    @Test
    public void aCardShownInTheFeedIsTrackedAsViewed() throws Exception {
        RecyclerView feed = FeedHost.feedOf(folder.getRoot(), FeedHost.text("t1", "news", "Hello"));

        FeedHost.card(feed, 0);

        FeedHost.waitUntil(() -> viewed(ContentAnalytics.SCOPE).contains("t1"));
        // The experience-scope entity id joins the content id and the experienceId with a dot;
        // FeedHost.content sets experienceId to "e-" plus the id, so t1 gives "t1.e-t1".
        FeedHost.waitUntil(() -> viewed(ExperienceContentAnalytics.SCOPE).contains("t1.e-t1"));
    }

    @Test
    public void aCardGoneBeforeTheThresholdIsNotTracked() throws Exception {
        Context context = ConciergeHost.context();
        ContentViewer contentViewer = new ContentViewer(new ContentAnalytics(context), new ExperienceContentAnalytics(context), null);

        contentViewer.handleVisibilityEvent(new ContentViewer.VisibilityEvent(Collections.singletonList(template("glance"))));
        // The second event replaces the visible set with just "stay", so "glance" leaves view at
        // once, well before the threshold.
        contentViewer.handleVisibilityEvent(new ContentViewer.VisibilityEvent(Collections.singletonList(template("stay"))));
        // Thread.sleep takes milliseconds; waiting three thresholds gives the timer for "stay"
        // time to fire before the asserts.
        Thread.sleep(ContentViewerKt.VIEWING_THRESHOLD * 3);

        assertTrue(viewed(ContentAnalytics.SCOPE).contains("stay"));
        assertFalse(viewed(ContentAnalytics.SCOPE).contains("glance"));
    }
}
