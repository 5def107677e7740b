package com.cyrizo.concierge.smartrewards;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrizo.android.kernel.models.Content;
import com.cyrizo.commons.library.analytics.Analytics;
import com.cyrizo.concierge.CyrizoNavigator;
import com.cyrizo.concierge.CyrizoViewProvider;
import com.cyrizo.concierge.models.BaseTemplate;
import com.cyrizo.concierge.viewholders.CyrizoViewHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Shows smart rewards cards the way the feed does: content data to model, provider's holder, bindData. */
final class CardHost implements CyrizoNavigator {

    /**
     * Navigator calls are recorded in order; extras.get(i) is the bundle that came with
     * activities.get(i).
     */
    final List<String> urls = new ArrayList<>();
    final List<Class<? extends Activity>> activities = new ArrayList<>();
    final List<Bundle> extras = new ArrayList<>();
    final AppCompatActivity activity;
    private final FrameLayout feed;

    CardHost() {
        // setup() brings the activity up to resumed, so views put in its window are shown; find()
        // skips any view that is not.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        feed = new FrameLayout(activity);
        activity.setContentView(feed);
    }

    /** The content's data JSON read into the provider's model class, with the content attached. */
    static <T extends BaseTemplate> T model(String id, String type, String json, Class<T> type2) throws Exception {
        Content content = new Content();
        content.id = id;
        content.type = type;
        content.dataAsJson = json;
        // The id given here is the one tracked() later matches events against.
        T model = content.getData(RuntimeEnvironment.getApplication(), type2);
        model.setContent(content);
        return model;
    }

    /** The actions tracked for the content so far, oldest first. */
    static List<String> tracked(String contentId) {
        List<String> actions = new ArrayList<>();
        // Events for other content ids are skipped, so each test should use its own id.
        for (Analytics.Event event : Analytics.getTrackedEvents())
            if (contentId.equals(event.getEntityId())) actions.add(event.getAction());
        return actions;
    }

    View bind(CyrizoViewProvider provider, BaseTemplate model) {
        // Clears earlier cards so that tap() cannot hit text left from a previous bind.
        feed.removeAllViews();
        return bind(holder(provider), model);
    }

    /** A new holder of the provider, shown in the feed beside the ones shown already. */
    CyrizoViewHolder holder(CyrizoViewProvider provider) {
        CyrizoViewHolder holder = provider.onCreateViewHolder(feed);
        // Added to the feed so its views are shown and reachable by tap(); holders made earlier
        // stay in place.
        feed.addView(holder.itemView);
        return holder;
    }

    /** Binds the model into the holder, as the feed does with a new or recycled holder. */
    @SuppressWarnings("unchecked")
    View bind(CyrizoViewHolder holder, BaseTemplate model) {
        holder.bindData(model, this);
        // Runs what bindData posted to the main looper before the caller asserts.
        shadowOf(getMainLooper()).idle();
        return holder.itemView;
    }

    /** Taps the shown text (in the activity or its snackbars) as a user would: on its clickable view. */
    static void tap(Activity activity, String text) {
        View target = find(activity.getWindow().getDecorView(), text);
        if (target == null) throw new AssertionError("Nothing shows the text: " + text);
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        target.performClick();
        shadowOf(getMainLooper()).idle();
    }

    void tap(String text) {
        tap(activity, text);
    }

    private static View find(View view, String text) {
        // Hidden views and everything under them are skipped, so text in a gone view is never
        // tapped.
        if (!view.isShown()) return null;
        // The first match in depth-first order wins; contentEquals compares characters, so styled
        // text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Override
    public void openActivity(Class<? extends Activity> activityClass, Bundle bundle) {
        activities.add(activityClass);
        extras.add(bundle);
    }

    @Override
    public void openFragment(Fragment fragment) {
        // Any call fails the test at once.
        throw new AssertionError("no smart rewards card opens a fragment");
    }

    @Override
    public boolean openUrl(String url) {
        urls.add(url);
        // Always reports the URL as handled.
        return true;
    }

    @Override
    public boolean openUrlInApp(String url) {
        // In-app URLs go to the same list, so tests cannot tell the two kinds apart.
        return openUrl(url);
    }

    @Override
    public void openSnackbar(String message, int duration) {
        // A snackbar asked of the navigator fails the test; snackbars a card shows itself are
        // reached through tap().
        throw new AssertionError("unexpected snackbar: " + message);
    }

    @Override
    public void dismiss() {
        throw new AssertionError("unexpected dismiss");
    }
}
