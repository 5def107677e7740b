package com.cyrizo.concierge.smartrewards

import android.content.Context
import android.os.Handler
import com.cyrizo.commons.library.analytics.Analytics
import com.pierfrancescosoffritti.androidyoutubeplayer.utils.Utils

/**
 * Events are recorded through the base Analytics store and pushed to the server shortly after each
 * one is tracked.
 */
class SmartRewardsAnalytics(private val context: Context) : Analytics(context) {

    companion object {
        const val analyticsScope = "smartRewardsAnalytics"
    }

    private enum class Action(val actionName: String) {
        ENGAGED("engaged")
    }

    /**
     * Upload "engagement" event to server
     *
     * This method is used to track an inc card or offer being engaged by users
     *
     * @param   contentId   contentId or offerId for the piece of content engaged
     * @param   timestamp    default is "now", time on which the event occurred, should be unix timestamp in milliseconds
     * @param   handler     Handler to use as a delayer and triggering the upload, optional parameter
     */
    fun trackEngagedContent(contentId: String, timestamp: Long = System.currentTimeMillis(), handler: Handler = Handler()) {
        track(Action.ENGAGED, contentId, timestamp, handler)
    }

    private fun track(action: Action, contentId: String, timestamp: Long, handler:Handler = Handler()) {
        super.track(Event(analyticsScope, action.actionName, contentId, timestamp))
        // The upload runs one second later on the given handler and is skipped when the device is
        // offline, leaving the event stored for a later flush.
        handler.postDelayed({
            if (Utils.isOnline(context)) flush(null, true)
        }, 1000)
    }

}
