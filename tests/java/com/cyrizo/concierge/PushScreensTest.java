/*
 * Robolectric tests that content pushes open the matching concierge screens: onboarding pages, a
 * schedule and one of its segments, and survey questions, plus article and link pushes with empty
 * lists. openedByPush opts a user in with the PLATFORM contents and shows a content push in a new
 * activity. It then builds that activity and keeps its concierge fragment in a field. waitFor
 * polls that fragment's child container until a screen of the wanted class appears, and the tests
 * read the shown screen's views by id.
 */
package com.cyrizo.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrizo.android.push.models.newPush.ContentPush;
import com.cyrizo.concierge.activities.ConciergeActivity;
import com.cyrizo.concierge.enums.ShowMode;
import com.cyrizo.concierge.fragments.OnboardingFragment;
import com.cyrizo.concierge.fragments.ScheduleFeedFragment;
import com.cyrizo.concierge.fragments.ScheduleSegmentFragment;
import com.cyrizo.concierge.fragments.SurveyFragment;
import com.cyrizo.concierge.models.Articles;
import com.cyrizo.concierge.models.Links;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens a content push opens: the concierge loads the pushed content and its view provider
 * opens the screen through the concierge's navigator.
 */
@RunWith(RobolectricTestRunner.class)
public class PushScreensTest {

    /**
     * Three contents matched by the pushes' contentId: onboarding o1 with two pages, schedule s1
     * with one segment, and survey q1 with two questions.
     */
    private static final String PLATFORM = "{\"contents\":["
            + "{\"id\":\"o1\",\"type\":\"ctn-cyrizo-concierge-onboarding\",\"labels\":[],\"createdAt\":1700000000,"
            + "\"data\":{\"onboardingPages\":{\"list\":[{\"title\":{\"value\":\"Welcome\"},\"description\":{\"value\":\"Hi\"}},"
            + "{\"title\":{\"value\":\"Explore\"},\"description\":{\"value\":\"More\"}}]}}},"
            + "{\"id\":\"s1\",\"type\":\"ctn-cyrizo-concierge-schedule\",\"labels\":[],\"createdAt\":1700000000,"
            + "\"data\":{\"title\":{\"value\":\"Day one\"},\"scheduleSegments\":{\"list\":[{\"title\":{\"value\":\"Keynote\"},"
            + "\"description\":{\"value\":\"Opening\"},\"startDayTime\":1704099600,\"endDayTime\":1704103200}]}}},"
            + "{\"id\":\"q1\",\"type\":\"SurveyQuestions\",\"labels\":[],\"createdAt\":1700000000,"
            + "\"data\":{\"title\":{\"value\":\"Your say\"},\"questions\":{\"list\":[{\"value\":\"Liked it?\"},{\"value\":\"Again?\"}]}}}],"
            + "\"settings\":{\"sdk-categories\":{\"categories\":[{\"name\":\"News\",\"labels\":[\"news\"]}]}}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set by openedByPush and read by waitFor and by the empty-list test, so openedByPush must run
     * first in each test.
     */
    private ConciergeFragment concierge;

    /** Shows the push as a host does and waits until the concierge shows a screen of the type. */
    private <T extends Fragment> T openedByPush(String contentId, Class<T> screen) throws Exception {
        ConciergeHost.optedIn(folder.getRoot(), PLATFORM)
                .showPush(ShowMode.NEW_ACTIVITY, new ContentPush("p1", "r1", 1000L, "New", "Look", contentId));
        // The activity the push started is taken off the shadow application's record, and that
        // intent is used to build it with setup.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppCompatActivity activity = Robolectric.buildActivity(ConciergeActivity.class, intent).setup().get();
        // The concierge fragment is looked up by the tag ConciergeFragmentTag.
        concierge = (ConciergeFragment) activity.getSupportFragmentManager().findFragmentByTag("ConciergeFragmentTag");
        return waitFor(screen);
    }

    private <T extends Fragment> T waitFor(Class<T> screen) throws InterruptedException {
        Fragment shown = null;
        // Up to 6000 rounds of idle, a check and a 10 ms sleep, about a minute; the container's
        // fragment is returned once it has the wanted class, and on timeout the error names the
        // last one seen, which may be null.
        for (int i = 0; i < 6000; i++) {
            ConciergeHost.idle();
            shown = concierge.getChildFragmentManager().findFragmentById(R.id.cyrizo_con_concierge_container);
            if (screen.isInstance(shown)) return screen.cast(shown);
            Thread.sleep(10);
        }
        throw new AssertionError("Shows " + shown + " instead of a " + screen.getSimpleName());
    }

    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    @Test
    public void anOnboardingPushShowsItsPages() throws Exception {
        View view = openedByPush("o1", OnboardingFragment.class).getView();
        ViewPager pager = view.findViewById(R.id.cyrizo_con_fragment_pager);

        // The data has two onboarding pages, and the first page view shows the first title.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Welcome", text(pager.getChildAt(0), R.id.cyrizo_con_onboarding_page_txtTitle));
    }

    @Test
    public void aSchedulePushShowsTheScheduleAndATappedSegment() throws Exception {
        View view = openedByPush("s1", ScheduleFeedFragment.class).getView();
        assertEquals("Day one", text(view, R.id.cyrizo_con_item_template_schedule_title_txtTitle));
        LinearLayout segments = view.findViewById(R.id.cyrizo_con_item_template_schedule_lytSegments);

        // Tapping the first segment opens its detail screen in the same container, which is read
        // after waiting for it.
        segments.getChildAt(0).performClick();

        View segment = waitFor(ScheduleSegmentFragment.class).getView();
        assertEquals("Keynote", text(segment, R.id.cyrizo_con_schedule_segment_txtTitle));
        assertEquals("Opening", text(segment, R.id.cyrizo_con_schedule_segment_txtDescription));
    }

    @Test
    public void aPushOfContentWithAnEmptyListOpensNothing() throws Exception {
        // Opening a push here only provides a concierge fragment; its start was already taken off
        // the record, so a later null means neither provider started an activity.
        openedByPush("o1", OnboardingFragment.class);
        CyrizoConcierge cyrizoConcierge = CyrizoConcierge.with(ConciergeHost.context());

        // View providers are looked up by content type and handed models built from JSON whose
        // lists are empty.
        cyrizoConcierge.getCyrizoViewProvider("ctn-cyrizo-concierge-article")
                .onPushOpened(DetailScreensTest.model(Articles.class, "{\"articles\":{\"list\":[]}}"), concierge);
        cyrizoConcierge.getCyrizoViewProvider("ctn-cyrizo-concierge-link")
                .onPushOpened(DetailScreensTest.model(Links.class, "{\"links\":{\"list\":[]}}"), concierge);
        ConciergeHost.idle();

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aSurveyPushShowsItsQuestions() throws Exception {
        View view = openedByPush("q1", SurveyFragment.class).getView();
        LinearLayout questions = view.findViewById(R.id.cyrizo_con_fragment_list_items);

        assertEquals("Your say", text(view, R.id.cyrizo_con_fragment_list_txtTitle));
        // Each of the two questions becomes a direct child row, and the first row is itself the
        // TextView.
        assertEquals(2, questions.getChildCount());
        assertEquals("Liked it?", String.valueOf(((TextView) questions.getChildAt(0)).getText()));
    }
}
