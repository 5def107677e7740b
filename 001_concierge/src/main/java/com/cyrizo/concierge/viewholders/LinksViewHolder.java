/*
 * On each bind, rebuilds the rows of its LinearLayout root, one inflated row per link, in list
 * order. Each row's views go to LinksViewPopulator together with the template's content id.
 */
package com.cyrizo.concierge.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrizo.concierge.CyrizoNavigator;
import com.cyrizo.concierge.R;
import com.cyrizo.concierge.models.Link;
import com.cyrizo.concierge.models.Links;
import com.cyrizo.concierge.viewpopulators.LinksViewPopulator;

/**
 * Shows every link of the template as a row, with a rule between rows; the root of the item layout
 * must be a LinearLayout.
 */
public class LinksViewHolder extends CyrizoViewHolder<Links> {

    private final LinearLayout thisView;
    private final LinksViewPopulator linksViewPopulator;

    public LinksViewHolder(View itemView, LinksViewPopulator linksViewPopulator) {
        super(itemView);
        thisView = (LinearLayout) itemView;
        this.linksViewPopulator = linksViewPopulator;
    }

    @Override
    public void bindData(Links data, CyrizoNavigator cyrizoNavigator) {
        thisView.removeAllViews();
        // True only on the first pass of the loop. For example, three links get rules GONE,
        // VISIBLE, VISIBLE, which puts one rule between each pair of rows.
        boolean firstItem = true;
        for (Link link : data.links.getList()) {
            View linkView = LayoutInflater.from(thisView.getContext())
                    .inflate(R.layout.cyrizo_con_item_template_link, thisView, false);

            TextView txtHeading = linkView.findViewById(R.id.cyrizo_con_item_template_link_txtTitle);
            TextView txtBody = linkView.findViewById(R.id.cyrizo_con_item_template_link_txtBody);
            View rule = linkView.findViewById(R.id.cyrizo_con_item_template_link_viewRule);

            // No rule above the first row.
            rule.setVisibility(firstItem ? View.GONE : View.VISIBLE);
            firstItem = false;

            // getContent() must not be null here. Templates built by
            // ModelConverter.contentToBaseTemplate have their content set before they are
            // returned.
            linksViewPopulator.populate(link, data.getContent().id, txtHeading, txtBody, linkView);

            thisView.addView(linkView);
        }
    }
}
