// Stand-in for Twitter Kit's com.twitter.sdk.android.tweetui.TweetTimelineListAdapter (Twitter Kit
// is not served here): a list adapter over a SearchTimeline. When its first observer registers it
// searches in the background, then, on the main thread, holds the tweets found and tells its
// observers (onChanged), or onInvalidated when the search failed.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.ArrayList;
import java.util.List;

public class TweetTimelineListAdapter extends BaseAdapter {
    private final Context context;
    private final SearchTimeline timeline;
    private final List<Tweet> tweets = new ArrayList<>();
    private boolean loadStarted;

    public TweetTimelineListAdapter(Context context, SearchTimeline timeline) {
        this.context = context;
        this.timeline = timeline;
    }

    @Override
    public synchronized void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        if (loadStarted)
            return;
        loadStarted = true;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final List<Tweet> found = timeline.search();
                main.post(() -> {
                    tweets.addAll(found);
                    notifyDataSetChanged();
                });
            } catch (CyrizoException e) {
                main.post(this::notifyDataSetInvalidated);
            }
        }, "tweet-search-stub").start();
    }

    @Override
    public int getCount() {
        return tweets.size();
    }

    @Override
    public Tweet getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return tweets.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new CompactTweetView(context, getItem(position), R.style.tw__TweetLightStyle);
    }
}
