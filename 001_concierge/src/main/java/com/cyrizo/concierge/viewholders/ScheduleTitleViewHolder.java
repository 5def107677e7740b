/*
 * Holds a list row showing a schedule title, looking up its text view once so each bind only sets
 * text.
 */
package com.cyrizo.concierge.viewholders;

import android.view.View;
import android.widget.TextView;

import com.cyrizo.concierge.CyrizoNavigator;
import com.cyrizo.concierge.R;
import com.cyrizo.concierge.models.Text;

public class ScheduleTitleViewHolder extends CyrizoViewHolder<Text> {

    private final TextView txtTitle;

    public ScheduleTitleViewHolder(View itemView) {
        super(itemView);
        txtTitle = itemView.findViewById(R.id.cyrizo_con_item_template_schedule_title_txtTitle);
    }

    @Override
    public void bindData(Text data, CyrizoNavigator cyrizoNavigator) {
        // Rebinding a recycled row overwrites the previous title; the navigator goes unused.
        txtTitle.setText(data.header.getValue());
    }
}
