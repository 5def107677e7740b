package com.cyrizo.concierge.viewholders;

import android.view.View;

import com.cyrizo.concierge.CyrizoNavigator;
import com.cyrizo.concierge.models.BaseTemplate;

/**
 * Holds items whose content type has no registered view provider; it binds nothing.
 */
public class UnknownViewHolder extends CyrizoViewHolder<BaseTemplate> {

    public UnknownViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * There is nothing to bind: the item shows only what its inflated layout holds.
     */
    @Override
    public void bindData(BaseTemplate data, CyrizoNavigator cyrizoNavigator) {
    }
}
