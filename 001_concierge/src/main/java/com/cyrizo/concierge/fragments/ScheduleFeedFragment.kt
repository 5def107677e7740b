/*
 * Renders one schedule full screen by reusing the feed card. The schedule card layout is inflated
 * into a ScrollView root, and a ScheduleViewHolder binds the schedule from the arguments, with a
 * navigator for tapped segments.
 */
package com.cyrizo.concierge.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Schedule
import com.cyrizo.concierge.viewholders.ScheduleViewHolder
import com.cyrizo.concierge.viewpopulators.ScheduleViewPopulator

/**
 * Shows a whole schedule as its feed card does; a tapped segment opens through the hosting
 * activity's or parent fragment's [CyrizoNavigator].
 */
class ScheduleFeedFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ScrollView(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The hosting activity is tried first. If it is not a navigator, the parent fragment must
        // be one, or the cast throws.
        val navigator = activity as? CyrizoNavigator ?: parentFragment as CyrizoNavigator
        // Inflated with the ScrollView as parent to get its layout params but attached separately,
        // since a ScrollView holds a single child.
        val card = layoutInflater.inflate(R.layout.cyrizo_con_item_template_schedule, view as ViewGroup, false)
        view.addView(card)
        ScheduleViewHolder(card, ScheduleViewPopulator(ContentAnalytics(view.context)))
                .bindData(arguments!!.getParcelable(ARG_SCHEDULE)!!, navigator)
    }

    companion object {
        private const val ARG_SCHEDULE = "arg_schedule"

        @JvmStatic
        fun newInstance(schedule: Schedule): ScheduleFeedFragment {
            return ScheduleFeedFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_SCHEDULE, schedule) }
            }
        }
    }
}
