// Stand-in for Twitter Kit's com.twitter.sdk.android.tweetui.CompactTweetView (Twitter Kit is not
// served here): a tweet's author (name and @screenName) above its text, in the given style.
package com.twitter.sdk.android.tweetui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.twitter.sdk.android.core.models.Tweet;

public class CompactTweetView extends LinearLayout {

    public CompactTweetView(Context context, Tweet tweet, int styleResId) {
        super(context, null, 0, styleResId);
        setOrientation(VERTICAL);

        TextView author = new TextView(context);
        author.setTypeface(Typeface.DEFAULT_BOLD);
        author.setTextColor(Color.rgb(0x14, 0x17, 0x1A));
        if (tweet.user != null)
            author.setText(tweet.user.name + "  @" + tweet.user.screenName);
        addView(author);

        TextView text = new TextView(context);
        text.setTextColor(Color.rgb(0x14, 0x17, 0x1A));
        text.setText(tweet.text);
        addView(text);
    }
}
