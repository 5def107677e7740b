/*
 * Binds a schedule by setting its title and rebuilding the segment container. The old rows are
 * removed, then one row per segment is inflated, handed to ScheduleViewPopulator with the
 * navigator, and appended in list order. Each segment gets the schedule's content before its row
 * is populated.
 */
package com.cyrizo.concierge.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrizo.concierge.CyrizoNavigator;
import com.cyrizo.concierge.R;
import com.cyrizo.concierge.models.Schedule;
import com.cyrizo.concierge.models.ScheduleSegment;
import com.cyrizo.concierge.viewpopulators.ScheduleViewPopulator;

/**
 * Shows the schedule's title and a row for each of its segments; a tap on a row opens that segment.
 */
public class ScheduleViewHolder extends CyrizoViewHolder<Schedule> {

    private final ScheduleViewPopulator scheduleViewPopulator;
    private final TextView txtTitle;
    private final LinearLayout lytSegments;

    public ScheduleViewHolder(View itemView, ScheduleViewPopulator scheduleViewPopulator) {
        super(itemView);
        this.scheduleViewPopulator = scheduleViewPopulator;
        txtTitle = itemView.findViewById(R.id.cyrizo_con_item_template_schedule_title_txtTitle);
        lytSegments = itemView.findViewById(R.id.cyrizo_con_item_template_schedule_lytSegments);
    }

    @Override
    public void bindData(Schedule data, CyrizoNavigator cyrizoNavigator) {
        // A null title clears the text rather than leaving text from an earlier binding.
        txtTitle.setText(data.title != null ? data.title.getValue() : null);

        // Without this, rows from an earlier binding of a recycled holder would stay in place
        // ahead of the new ones.
        lytSegments.removeAllViews();
        for (ScheduleSegment segment : data.scheduleSegments.getList()) {
            // The segment carries the schedule's content, which its analytics and screen use.
            segment.setContent(data.getContent());

            // attachToRoot is false, so the row takes the container's layout params and is
            // attached only by addView, in segment order.
            View segmentView = LayoutInflater.from(lytSegments.getContext())
                    .inflate(R.layout.cyrizo_con_item_template_schedule_segment, lytSegments, false);
            TextView txtTimeRange = segmentView.findViewById(R.id.cyrizo_con_item_template_schedule_segment_txtTimeRange);
            TextView txtSegmentTitle = segmentView.findViewById(R.id.cyrizo_con_item_template_schedule_segment_txtTitle);
            TextView txtDescription = segmentView.findViewById(R.id.cyrizo_con_item_template_schedule_segment_txtDescription);
            ImageView imgBulletOut = segmentView.findViewById(R.id.cyrizo_con_item_template_schedule_segment_imgBulletOut);
            ImageView imgBulletIn = segmentView.findViewById(R.id.cyrizo_con_item_template_schedule_segment_imgBulletIn);

            scheduleViewPopulator.populate(cyrizoNavigator, segment, segmentView, txtTimeRange, txtSegmentTitle,
                    txtDescription, imgBulletOut, imgBulletIn);

            lytSegments.addView(segmentView);
        }
    }
}
