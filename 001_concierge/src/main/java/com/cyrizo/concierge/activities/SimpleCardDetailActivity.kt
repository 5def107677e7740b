package com.cyrizo.concierge.activities

import com.cyrizo.concierge.UserActionHandler
import com.cyrizo.concierge.fragments.SimpleCardDetailFragment
import com.cyrizo.concierge.models.SimpleCard

/**
 * Shows a simple card's details; the card and its user action handler come in the intent's
 * extras and are handed on to the [SimpleCardDetailFragment].
 */
class SimpleCardDetailActivity : NavigatorActivity() {

    /**
     * Both extras are required. A missing card or handler throws a NullPointerException when the
     * fragment is created.
     */
    override fun createFragment() = SimpleCardDetailFragment.newInstance(
        intent.getParcelableExtra("cyrizo_con_extra_simplecard_details")!!,
        intent.getParcelableExtra<UserActionHandler<SimpleCard>>("cyrizo_con_extra_user_action_handler")!!)
}
