/*
 * Binds a Twitters model to a row, handing the row's root layout to the model to fill with tweets.
 */
package com.cyrizo.concierge.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import com.cyrizo.concierge.CyrizoNavigator;
import com.cyrizo.concierge.models.Twitters;

public class TwitterViewHolder extends CyrizoViewHolder<Twitters> {
    private LinearLayout thisView;

    public TwitterViewHolder(View itemView) {
        super(itemView);
        // Throws ClassCastException unless the row's root view is a LinearLayout.
        thisView = (LinearLayout) itemView;
    }

    @Override
    public void bindData(Twitters data, CyrizoNavigator cyrizoNavigator) {
        data.generateTweets(thisView);
    }
}
