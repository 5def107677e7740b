// Stand-in for Twitter Kit's com.twitter.sdk.android.tweetui.SearchTimeline (Twitter Kit and the
// Twitter search service are not to be had): a search of the platform data's "tweets" (read through
// the Gateway). Queries of the form "from:a OR from:b" match the tweets whose user's screenName is
// one of the names (case ignored); the newest (highest id) come first, at most maxItemsPerRequest.
package com.twitter.sdk.android.tweetui;

import com.cyrizo.commons.library.api.Gateway;
import com.cyrizo.commons.library.exceptions.CyrizoException;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.twitter.sdk.android.core.models.Tweet;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class SearchTimeline {
    private final Set<String> screenNames = new HashSet<>();
    private final int maxItemsPerRequest;

    SearchTimeline(String query, int maxItemsPerRequest) {
        for (String term : query.split("\\s+OR\\s+")) {
            String name = term.trim();
            if (name.startsWith("from:"))
                name = name.substring("from:".length());
            if (!name.isEmpty())
                screenNames.add(name.toLowerCase(Locale.ROOT));
        }
        this.maxItemsPerRequest = maxItemsPerRequest;
    }

    /** Blocking: the matching tweets. */
    List<Tweet> search() throws CyrizoException {
        JSONArray tweets = Gateway.fetch().optJSONArray("tweets");
        List<Tweet> found = new ArrayList<>();
        if (tweets == null)
            return found;
        try {
            found.addAll(Arrays.asList(new Gson().fromJson(tweets.toString(), Tweet[].class)));
        } catch (JsonParseException e) {
            throw new CyrizoException("The tweets can't be read: " + e.getMessage(), e);
        }
        List<Tweet> matching = new ArrayList<>();
        for (Tweet tweet : found) {
            if (tweet != null && tweet.user != null && tweet.user.screenName != null
                    && screenNames.contains(tweet.user.screenName.toLowerCase(Locale.ROOT)))
                matching.add(tweet);
        }
        Collections.sort(matching, (a, b) -> Long.compare(b.id, a.id));
        return matching.subList(0, Math.min(matching.size(), maxItemsPerRequest));
    }

    public static class Builder {
        private String query = "";
        private int maxItemsPerRequest = 30;

        public Builder query(String query) {
            this.query = query;
            return this;
        }

        public Builder maxItemsPerRequest(int maxItemsPerRequest) {
            this.maxItemsPerRequest = maxItemsPerRequest;
            return this;
        }

        public SearchTimeline build() {
            return new SearchTimeline(query, maxItemsPerRequest);
        }
    }
}
