package com.cyrizo.concierge.viewmodels

import android.arch.lifecycle.ViewModel
import com.twitter.sdk.android.core.models.Tweet

/**
 * Keeps the fetched tweets per key (the account names joined with "+"), scoped to the activity,
 * so a rebound Twitter card shows them without fetching again.
 */
class TwitterViewModel : ViewModel() {

    private val tweetLists = HashMap<String, MutableList<Tweet>>()

    /**
     * Returns the list kept under the key, empty when nothing was fetched yet; callers add the
     * fetched tweets to it.
     */
    fun getTweetList(key: String): MutableList<Tweet> = synchronized(tweetLists) {
        tweetLists.getOrPut(key) { mutableListOf() }
    }

    /**
     * Drops every kept list, so the next binding fetches again.
     */
    fun clearTweetLists() = synchronized(tweetLists) {
        tweetLists.clear()
    }
}
