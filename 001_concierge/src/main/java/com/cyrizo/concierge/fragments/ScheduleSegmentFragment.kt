/*
 * Shows one schedule segment. newInstance puts the segment in the arguments. onViewCreated reads
 * it back and fills three text views, building the time from the segment's start and end day times
 * through Utils.getTimeRange.
 */
package com.cyrizo.concierge.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.cyrizo.concierge.R
import com.cyrizo.concierge.Utils
import com.cyrizo.concierge.models.ScheduleSegment

/**
 * Shows one schedule segment: its time range, title and description.
 */
class ScheduleSegmentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cyrizo_con_fragment_schedule_segment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the fragment was not built through newInstance, because then no segment is in
        // the arguments.
        val segment = arguments!!.getParcelable<ScheduleSegment>(ARG_SEGMENT)!!
        view.findViewById<TextView>(R.id.cyrizo_con_schedule_segment_txtTime).text =
                Utils.getTimeRange(segment.startDayTime, segment.endDayTime)
        // A missing title or description leaves its text view blank, since TextView shows null
        // text as nothing.
        view.findViewById<TextView>(R.id.cyrizo_con_schedule_segment_txtTitle).text = segment.title?.value
        view.findViewById<TextView>(R.id.cyrizo_con_schedule_segment_txtDescription).text = segment.description?.value
    }

    companion object {
        private const val ARG_SEGMENT = "arg_schedule_segment"

        @JvmStatic
        fun newInstance(segment: ScheduleSegment): ScheduleSegmentFragment {
            return ScheduleSegmentFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_SEGMENT, segment) }
            }
        }
    }
}
