/*
 * Binds a schedule segment's time range, title and description to text views and tints two bullet
 * images to show whether the segment is running now. The navigator overload also makes the whole
 * item clickable. A click logs an engagement for the segment's content id and opens a
 * ScheduleSegmentFragment for that segment. The navigator overload then passes the text and bullet
 * work to the other overload.
 */
package com.cyrizo.concierge.viewpopulators

import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.R
import com.cyrizo.concierge.Utils
import com.cyrizo.concierge.fragments.ScheduleSegmentFragment
import com.cyrizo.concierge.models.ScheduleSegment

import java.util.Calendar

class ScheduleViewPopulator(private val contentAnalytics: ContentAnalytics) {

    fun populate(cyrizoNavigator: CyrizoNavigator, data: ScheduleSegment, clickableArea : View
                 , timeRangeView: TextView, titleView: TextView, descriptionView: TextView
                 , bulletOutView: ImageView, bulletInView: ImageView) {

        // Setting a listener replaces the previous one, so a reused view stays bound only to the
        // latest segment.
        clickableArea.setOnClickListener { _ ->
            contentAnalytics.trackEngaged(data.content.id)
            val scheduleSegmentFragment = ScheduleSegmentFragment.newInstance(data)
            cyrizoNavigator.openFragment(scheduleSegmentFragment)
        }

        populate(data, timeRangeView, titleView, descriptionView, bulletOutView, bulletInView)
    }

    fun populate(scheduleSegment: ScheduleSegment, timeRangeView: TextView, titleView: TextView
                 , descriptionView: TextView, bulletOutView: ImageView, bulletInView: ImageView) {

        timeRangeView.text = Utils.getTimeRange(scheduleSegment.startDayTime, scheduleSegment.endDayTime)
        titleView.text = scheduleSegment.title.value
        descriptionView.text = scheduleSegment.description.value

        //determine is it current one and set color filter of the the bullets depends on that
        val today = Calendar.getInstance()
        // Both bounds are exclusive. For a 10:00–11:00 segment, 10:30 counts as current, but
        // exactly 10:00 or 11:00 does not.
        val isCurrent = today.time.after(scheduleSegment.startDayTime) && today.time.before(scheduleSegment.endDayTime)

        // MULTIPLY mode blends the chosen color into the bullet drawable, so the selected and
        // unselected colors both keep the drawable's shape.
        bulletOutView.setColorFilter(ContextCompat.getColor(bulletOutView.context, if (isCurrent) R.color.cyrizo_con_schedule_bullet_out_selected else R.color.cyrizo_con_schedule_bullet_out), PorterDuff.Mode.MULTIPLY)
        bulletInView.setColorFilter(ContextCompat.getColor(bulletInView.context, if (isCurrent) R.color.cyrizo_con_schedule_bullet_in_selected else R.color.cyrizo_con_schedule_bullet_in), PorterDuff.Mode.MULTIPLY)

    }
}
