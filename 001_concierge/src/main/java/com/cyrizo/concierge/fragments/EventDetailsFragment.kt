/*
 * Builds the event details screen. newInstance stores the event in the arguments bundle, and
 * onCreateView inflates the layout. onViewCreated reads the event back and hands it, with the
 * layout's views, to an EventsViewPopulator.
 */
package com.cyrizo.concierge.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Event
import com.cyrizo.concierge.viewpopulators.EventsViewPopulator

/**
 * Shows one event: cover photo, title, venue, dates, address, phone, link and description.
 */
class EventDetailsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cyrizo_con_fragment_event_details, container, false)
    }

    /**
     * The event must have been set through newInstance; a fragment created any other way has no
     * arguments, and the !! throws here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No navigator and no card view: the details screen opens nothing further itself.
        EventsViewPopulator().populate(arguments!!.getParcelable(ARG_EVENT)!!, null,
                view.findViewById(R.id.cyrizo_con_event_details_txtTitle),
                view.findViewById(R.id.cyrizo_con_event_details_txtLocation),
                view.findViewById(R.id.cyrizo_con_event_details_txtDate),
                view.findViewById(R.id.cyrizo_con_event_details_imgHeader), null,
                view.findViewById(R.id.cyrizo_con_event_details_txtAddress),
                view.findViewById(R.id.cyrizo_con_event_details_txtLink),
                view.findViewById(R.id.cyrizo_con_event_details_txtPhone),
                view.findViewById(R.id.cyrizo_con_event_details_txtDescription))
    }

    companion object {
        /**
         * Key under which newInstance stores the event and onViewCreated reads it back.
         */
        private const val ARG_EVENT = "arg_event"

        @JvmStatic
        fun newInstance(event: Event): EventDetailsFragment {
            return EventDetailsFragment().apply {
                // The event travels as a Parcelable in the arguments, so it comes back with the
                // fragment when the system re-creates it.
                arguments = Bundle().apply { putParcelable(ARG_EVENT, event) }
            }
        }
    }
}
