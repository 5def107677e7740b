// Stand-in for Twitter Kit's com.twitter.sdk.android.core.models.Tweet (Twitter Kit is not served
// here): one tweet of the platform data's "tweets" ({"id", "createdAt", "text", "user"}).
package com.twitter.sdk.android.core.models;

public class Tweet {
    public long id;
    public String createdAt;
    public String text;
    public User user;
}
