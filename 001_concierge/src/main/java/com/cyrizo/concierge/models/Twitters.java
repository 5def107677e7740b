/*
 * Twitter template that carries a paged list of accounts through a Parcel and renders their tweets
 * into a LinearLayout. generateTweets builds a key from the usernames and first asks an
 * activity-scoped TwitterViewModel for tweets. If there are none, it shows a loading view and
 * hands creation of a TweetTimelineListAdapter to a shared single-thread executor. The inner
 * observer on that adapter adds the fetched tweets to the view model's list and posts a
 * main-thread task that replaces the container's views. isLoading and viewContainer are shared
 * between generateTweets and that observer.
 */
package com.cyrizo.concierge.models;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyrizo.android.kernel.models.PagedArray;
import com.cyrizo.commons.library.logging.Logger;
import com.cyrizo.concierge.R;
import com.cyrizo.concierge.viewmodels.TwitterViewModel;
import com.pierfrancescosoffritti.androidyoutubeplayer.utils.Utils;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.tweetui.CompactTweetView;
import com.twitter.sdk.android.tweetui.SearchTimeline;
import com.twitter.sdk.android.tweetui.TweetTimelineListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Cyrizo Twitter template
 * <p>
 * <em>contentType:</em> <code>ctn-cyrizo-concierge-twitter</code>
 */

public class Twitters extends BaseTemplate {

    /**
     * generic <code>PagedArray</code> model containing a list of Twitter accounts
     */

    public PagedArray<Twitter> twitter;

    public Twitters() {}

    protected Twitters(Parcel in) {
        super(in);
        twitter = in.readParcelable(PagedArray.class.getClassLoader());
    }

    public static final Parcelable.Creator<Twitters> CREATOR = new Parcelable.Creator<Twitters>() {
        @Override
        public Twitters createFromParcel(Parcel in) {
            return new Twitters(in);
        }

        @Override
        public Twitters[] newArray(int size) {
            return new Twitters[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(twitter, flags);
    }

    /**
     * Passed as maxItemsPerRequest, so one search request returns at most five tweets.
     */
    private static final int MAX_TWEETS = 5;

    /**
     * These fields are runtime rendering state and are never written to the Parcel, so a recreated
     * instance starts with isLoading false and with no adapter or container.
     */
    private TwitterViewModel twitterViewModel;
    private LinearLayout viewContainer;
    private boolean isLoading;

    private List<String> twitterNames = new ArrayList<>();
    private TweetTimelineListAdapter adapter;
    private CyrizoTwitterObserver observer = new CyrizoTwitterObserver();
    /**
     * One thread for every template, so adapter creation tasks run one at a time in submit order.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Holds the usernames joined with a plus sign; for example, alice and bob give alice+bob. The
     * observer uses it to look up the same list again.
     */
    private String twitterNameKey;

    // Receiver class that listens on the completion of Twitter data fetching.
    public class CyrizoTwitterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // Without a view model there is no list to fill, so only the loading flag is reset.
            if (twitterViewModel == null) {
                isLoading = false;
                return;
            }

            // Adds the fetched tweets to the list returned for twitterNameKey, and that list is
            // then rendered below.
            final List<Tweet> tweetList = twitterViewModel.getTweetList(twitterNameKey);
            // Unregisters before reading, so only the first data change is handled and later
            // adapter updates do not add the tweets again.
            adapter.unregisterDataSetObserver(observer);

            for (int i = 0; i < adapter.getCount(); i++) {
                tweetList.add(adapter.getItem(i));
            }

            // View work is posted to the main looper so it runs on the UI thread, whichever thread
            // called onChanged.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    viewContainer.removeAllViews();
                    List<View> tweetViewList = tweetsToViews(viewContainer.getContext(), tweetList);
                    for (View v : tweetViewList) {
                        viewContainer.addView(v);
                    }
                    // Drops the container reference once rendering is done, so the template does
                    // not keep holding the view; the next fetch sets it again.
                    viewContainer = null;
                    isLoading = false;
                }
            });
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            isLoading = false;
        }
    }

    /**
     * Generates tweets for the template.
     *
     * @param container Container where tweets or error messages will be rendered
     */
    public void generateTweets(@NonNull final LinearLayout container) {
        container.removeAllViews();
        // The container's Context must be a FragmentActivity, or this cast throws
        // ClassCastException. The view model is scoped to that activity, so all templates in it
        // share the view model.
        twitterViewModel = ViewModelProviders.of((FragmentActivity) container.getContext()).get(TwitterViewModel.class);
        twitterNames.clear();

        // Populate twitter screen names
        for (Twitter account : twitter.getList()) {
            twitterNames.add(account.username);
        }
        twitterNameKey = TextUtils.join("+", twitterNames);
        List<Tweet> tweetList = twitterViewModel.getTweetList(twitterNameKey);
        List<View> tweetViewList = tweetsToViews(container.getContext(), tweetList);

        if (tweetViewList.size() == 0) { // Nothing back from ViewModel, so we'll need to do a network call.
            // isLoading is set before the fetch task is submitted, so a second call made before
            // that task runs does not start a second fetch.
            if (isLoading) return; // We are currently loading! Don't trigger another.

            // Fail early
            if (!Utils.isOnline(container.getContext())) {
                isLoading = false;
                presentErrorView(container);
                return;
            }

            // Call out network
            View loadingView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.cyrizo_con_item_template_twitter_loading, container, false);
            container.addView(loadingView);

            // Builds the search query; for example, alice and bob give from:alice OR from:bob, and
            // with no accounts the query is just from:.
            String query = "from:";
            if (twitterNames.size() > 1) {
                query += TextUtils.join(" OR from:", twitterNames);
            } else if (twitterNames.size() == 1) {
                query += twitterNames.get(0);
            }
            try {
                final SearchTimeline searchTimeline = new SearchTimeline.Builder()
                        .query(query)
                        .maxItemsPerRequest(MAX_TWEETS)
                        .build();

                // Set before the task runs, as the observer depends on it.
                this.viewContainer = container;
                isLoading = true;
                // Only adapter creation runs on the executor; the observer registered here is
                // notified when the adapter's data changes.
                executorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new TweetTimelineListAdapter(container.getContext(), searchTimeline);
                        adapter.registerDataSetObserver(observer);
                    }
                });
            } catch (Exception e) {
                // Any failure while building the timeline or submitting the task clears the
                // loading flag and shows the failure layout in place of the loading view.
                Logger.exception(Twitters.class.getSimpleName(), e);
                isLoading = false;
                presentErrorView(container);
                return;
            }
        } else { // we have tweets!
            // Tweets already held by the view model are rendered at once, with no network call and
            // no loading view.
            for (View v : tweetViewList) {

                if (v.getParent() != null)
                    ((LinearLayout) v.getParent()).removeAllViews();

                container.addView(v);
            }
        }
    }

    private void presentErrorView(LinearLayout container) {
        container.removeAllViews();
        View failedView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.cyrizo_con_item_template_twitter_failed, container, false);
        container.addView(failedView);
    }

    /**
     * Converts tweet list to tweet views
     *
     * @param tweets List of Tweet instances
     * @return List<View></>
     */
    private List<View> tweetsToViews(Context context, List<Tweet> tweets) {

        // Creates one new CompactTweetView in the light style for each tweet, in list order; an
        // empty list gives no views.
        List<View> views = new ArrayList<>();

        for (Tweet tweet : tweets) {
            views.add(new CompactTweetView(context, tweet, com.twitter.sdk.android.tweetui.R.style.tw__TweetLightStyle));
        }

        return views;
    }
}
