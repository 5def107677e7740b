package com.cyrizo.concierge;

import android.view.ViewGroup;

import com.cyrizo.concierge.models.BaseTemplate;
import com.cyrizo.concierge.viewholders.CyrizoViewHolder;

/**
 * Supplies the view holders for one content type of the feed. Registered through
 * {@link CyrizoConcierge#registerCyrizoViewProvider(CyrizoViewProvider)}, keyed by
 * {@link #getContentType()}.
 */
public interface CyrizoViewProvider<T extends BaseTemplate> {

    /**
     * The content type this provider displays.
     */
    String getContentType();

    /**
     * The model class the content data of {@link #getContentType()} is parsed into.
     */
    Class<T> getClassType();

    /**
     * Builds a holder for content of getContentType(); parent is the view group the holder's view
     * is shown in.
     */
    CyrizoViewHolder onCreateViewHolder(ViewGroup parent);

    /**
     * Called when a push for a content of this type is opened.
     */
    void onPushOpened(T model, CyrizoNavigator cyrizoNavigator);
}
