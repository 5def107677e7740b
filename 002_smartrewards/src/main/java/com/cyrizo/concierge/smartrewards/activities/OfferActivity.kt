package com.cyrizo.concierge.smartrewards.activities

import com.cyrizo.concierge.UserActionHandler
import com.cyrizo.concierge.activities.NavigatorActivity
import com.cyrizo.concierge.smartrewards.fragments.OfferFragment
import com.cyrizo.concierge.smartrewards.model.Offer

/**
 * Shows an offer's details; the offer and its user action handler come in the intent's extras and
 * are handed on to the [OfferFragment], whose buttons the activity navigates for (dismiss closes it).
 */
class OfferActivity : NavigatorActivity() {

    /**
     * Both extras are required. If either is missing, !! throws a NullPointerException when the
     * fragment is created, so starters must put both under these keys.
     */
    override fun createFragment() = OfferFragment.newInstance(
        intent.getParcelableExtra(EXTRA_OFFER_DETAILS)!!,
        intent.getParcelableExtra<UserActionHandler<Offer>>(EXTRA_USER_ACTION_HANDLER)!!)

    companion object {
        const val EXTRA_OFFER_DETAILS = "cyrizo_con_extra_offer_details"
        const val EXTRA_USER_ACTION_HANDLER = "cyrizo_con_extra_user_action_handler"
    }
}
