package com.cyrizo.concierge.activities

import com.cyrizo.concierge.fragments.EventDetailsFragment

/**
 * Shows the details of the event given in "cyrizo_con_extra_event_details".
 */
class EventDetailsActivity : NavigatorActivity() {

    /**
     * The event extra is required; without it, !! throws.
     */
    override fun createFragment() =
        EventDetailsFragment.newInstance(intent.getParcelableExtra("cyrizo_con_extra_event_details")!!)
}
