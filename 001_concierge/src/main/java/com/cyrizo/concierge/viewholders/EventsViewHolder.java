/*
 * On each bind, clears the LinearLayout root and inflates one row per event from the template's
 * paged list. EventsViewPopulator fills each row and wires its click through the navigator. Rows
 * are rebuilt from scratch every time, so no row view outlives a binding.
 */
package com.cyrizo.concierge.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrizo.concierge.CyrizoNavigator;
import com.cyrizo.concierge.R;
import com.cyrizo.concierge.models.Event;
import com.cyrizo.concierge.models.Events;
import com.cyrizo.concierge.viewpopulators.EventsViewPopulator;

/**
 * Shows every event of the template as a row; the root of the item layout must be a LinearLayout.
 */
public class EventsViewHolder extends CyrizoViewHolder<Events> {

    private final LinearLayout thisView;
    private final EventsViewPopulator eventsViewPopulator;

    public EventsViewHolder(View itemView, EventsViewPopulator eventsViewPopulator) {
        super(itemView);
        // The cast runs when the holder is created, so a layout with another root type fails there
        // with a ClassCastException, not at bind time.
        thisView = (LinearLayout) itemView;
        this.eventsViewPopulator = eventsViewPopulator;
    }

    @Override
    public void bindData(Events data, CyrizoNavigator cyrizoNavigator) {
        // Rows of a previous binding are dropped first.
        thisView.removeAllViews();
        // An empty list leaves the root with no children. data.events must not be null, as
        // getList() is called on it directly.
        for (Event event : data.events.getList()) {
            // Inflating with the root as parent but attachToRoot false gives the row the
            // LinearLayout's layout params; the row is attached only by the addView below.
            View eventView = LayoutInflater.from(thisView.getContext())
                    .inflate(R.layout.cyrizo_con_item_template_event_item, thisView, false);

            ImageView imgHeader = eventView.findViewById(R.id.cyrizo_con_events_item_imgHeader);
            TextView txtTitle = eventView.findViewById(R.id.cyrizo_con_events_item_txtTitle);
            TextView txtLocation = eventView.findViewById(R.id.cyrizo_con_events_item_txtLocation);
            TextView txtDate = eventView.findViewById(R.id.cyrizo_con_events_item_txtDate);

            // The whole row opens the event's details.
            eventsViewPopulator.populate(event, cyrizoNavigator, txtTitle, txtLocation, txtDate, imgHeader, eventView);

            thisView.addView(eventView);
        }
    }
}
