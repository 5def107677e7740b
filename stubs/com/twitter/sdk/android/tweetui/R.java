// Stand-in for the R class of Twitter Kit's tweet-ui (Twitter Kit is not served here): its tweet
// style is the concierge's resource R.style.tw__TweetLightStyle (res/values/twitter_stub.xml).
package com.twitter.sdk.android.tweetui;

public final class R {
    public static final class style {
        public static final int tw__TweetLightStyle = com.cyrizo.concierge.R.style.tw__TweetLightStyle;
    }
}
