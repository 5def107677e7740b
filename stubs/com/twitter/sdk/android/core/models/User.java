// Stand-in for Twitter Kit's com.twitter.sdk.android.core.models.User (Twitter Kit is not served
// here): the author of a tweet, as the platform data's "tweets" give it.
package com.twitter.sdk.android.core.models;

public class User {
    public String name;
    public String screenName;
}
