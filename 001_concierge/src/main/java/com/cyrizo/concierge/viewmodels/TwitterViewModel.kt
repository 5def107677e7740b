package com.cyrizo.concierge.viewmodels

import android.arch.lifecycle.ViewModel
import com.twitter.sdk.android.core.models.Tweet

/**
 * Keeps the fetched tweets per key (the account names joined with "+"), scoped to the activity,
 * so a rebound Twitter card shows them without fetching again.
 */
class TwitterViewModel : ViewModel() {

    /**
     * Cards of the same accounts on two tabs fetch at the same time and both add what they
     * fetched: a tweet already in the list is not added again.
     */
    private class TweetList : ArrayList<Tweet>() {
        /**
         * Duplicates are matched by id, not by equality, so the same tweet fetched twice as
         * separate objects is kept once. Each add scans the whole list.
         */
        override fun add(element: Tweet): Boolean = none { it.id == element.id } && super.add(element)
    }

    private val tweetLists = HashMap<String, MutableList<Tweet>>()

    /**
     * Returns the list kept under the key, empty when nothing was fetched yet; callers add the
     * fetched tweets to it.
     */
    fun getTweetList(key: String): MutableList<Tweet> = synchronized(tweetLists) {
        // This runs under the lock, so two cards asking for one key at once share one list instead
        // of each creating its own.
        tweetLists.getOrPut(key) { TweetList() }
    }

    /**
     * Drops every kept list, so the next binding fetches again.
     */
    fun clearTweetLists() = synchronized(tweetLists) {
        tweetLists.clear()
    }
}
