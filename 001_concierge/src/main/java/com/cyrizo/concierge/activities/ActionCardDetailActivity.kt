package com.cyrizo.concierge.activities

import android.os.Bundle
import android.view.ViewGroup

import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.android.kernel.ExperienceContentAnalytics
import com.cyrizo.android.kernel.PushContentAnalytics
import com.cyrizo.concierge.R
import com.cyrizo.concierge.viewproviders.ActionCardViewProvider

/**
 * Shows the whole action card given in "cyrizo_con_extra_actioncard_details"; its buttons go to
 * the user action handler given in "cyrizo_con_extra_user_action_handler", with this activity as
 * the navigator.
 */
class ActionCardDetailActivity : NavigatorActivity() {

    /**
     * Null leaves the container empty for the card view inflated in onCreate.
     */
    override fun createFragment() = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container exists only after super.onCreate set the content view. The card view is
        // attached to it directly.
        val view = layoutInflater.inflate(R.layout.cyrizo_streamline_item_button,
            findViewById<ViewGroup>(R.id.cyrizo_con_activity_container), true)
        // Both extras are required; without either one, !! throws and the activity fails to start.
        ActionCardViewProvider.ActionCardViewHolder(view, ContentAnalytics(this), ExperienceContentAnalytics(this),
            PushContentAnalytics(this), intent.getParcelableExtra("cyrizo_con_extra_user_action_handler")!!)
            .bindData(intent.getParcelableExtra("cyrizo_con_extra_actioncard_details")!!, this)
    }
}
