/*
 * Sets the survey's title, or null when the model has none. On every bind it replaces the item's
 * click listener with one that opens SurveyFragment for the bound survey through the navigator.
 */
package com.cyrizo.concierge.viewholders;

import android.view.View;
import android.widget.TextView;

import com.cyrizo.concierge.CyrizoNavigator;
import com.cyrizo.concierge.R;
import com.cyrizo.concierge.fragments.SurveyFragment;
import com.cyrizo.concierge.models.Survey;

/**
 * Shows the survey's title; a tap opens the survey.
 */
public class SurveyViewHolder extends CyrizoViewHolder<Survey> {

    private final TextView txtTitle;

    public SurveyViewHolder(View itemView) {
        super(itemView);
        txtTitle = itemView.findViewById(R.id.cyrizo_con_item_survey_txtTitle);
    }

    @Override
    public void bindData(final Survey data, final CyrizoNavigator cyrizoNavigator) {
        txtTitle.setText(data.title != null ? data.title.getValue() : null);
        // The listener is replaced on each bind, so a recycled holder opens the survey it
        // currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cyrizoNavigator.openFragment(SurveyFragment.newInstance(data));
            }
        });
    }
}
