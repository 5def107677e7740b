package com.cyrizo.concierge.smartrewards

import android.content.Context
import android.content.SharedPreferences
import com.cyrizo.concierge.smartrewards.model.OptInInteraction

/**
 * Stores the user's [OptInInteraction] with each opt-in card, keyed by the content id, in one
 * private SharedPreferences file.
 */
object InternalPreferences {

    private const val PREFS_NAME = "SmartRewardsPrefs"
    /**
     * Each key is this prefix plus the content id; for example, id 42 is stored under
     * "engaged_content_42".
     */
    private const val ENGAGED_CONTENT_PREFIX = "engaged_content_"

    private fun getInstance(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * @return the stored interaction with the content, [OptInInteraction.NOT_ENGAGED] when none
     * was stored.
     */
    fun isContentEngaged(context: Context, contentId: String): OptInInteraction {
        val stored = getInstance(context).getString(ENGAGED_CONTENT_PREFIX + contentId, null)
        // A key that was never stored, or a stored string that matches no value any more, both
        // read as NOT_ENGAGED.
        return OptInInteraction.values().firstOrNull { it.string == stored } ?: OptInInteraction.NOT_ENGAGED
    }

    /**
     * Stores the user's interaction with the content.
     */
    fun engageContent(context: Context, contentId: String, optInInteraction: OptInInteraction) {
        // apply() writes to disk in the background, but the next read in this process already sees
        // the new value.
        getInstance(context).edit().putString(ENGAGED_CONTENT_PREFIX + contentId, optInInteraction.string).apply()
    }
}
