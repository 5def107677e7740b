/*
 * Finds the views of an articles item once, in the constructor, and passes them all to
 * ArticlesViewPopulator on every bind. The holder keeps no state of its own between bindings, so
 * rebinding to other Articles just repopulates the same views.
 */
package com.cyrizo.concierge.viewholders;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrizo.concierge.CyrizoNavigator;
import com.cyrizo.concierge.R;
import com.cyrizo.concierge.models.Articles;
import com.cyrizo.concierge.viewpopulators.ArticlesViewPopulator;

/**
 * Shows one article as a card, or several in a pager; the populator picks which.
 */
public class ArticlesViewHolder extends CyrizoViewHolder<Articles> {

    private final ArticlesViewPopulator articlesViewPopulator;
    private final ViewPager viewPager;
    private final View singleView;
    private final ImageView imgHeader;
    private final TextView txtTitle;
    private final TextView txtSource;
    private final TextView txtDescription;

    /**
     * Each id is looked up inside itemView, so the item layout must hold the pager, the single
     * card and its four child views. findViewById gives null for an id that is absent.
     */
    public ArticlesViewHolder(View itemView, ArticlesViewPopulator articlesViewPopulator) {
        super(itemView);
        this.articlesViewPopulator = articlesViewPopulator;
        viewPager = itemView.findViewById(R.id.cyrizo_con_item_articles_viewPager);
        singleView = itemView.findViewById(R.id.cyrizo_con_item_articles_single);
        imgHeader = itemView.findViewById(R.id.cyrizo_con_item_article_imgHeader);
        txtTitle = itemView.findViewById(R.id.cyrizo_con_item_article_txtTitle);
        txtSource = itemView.findViewById(R.id.cyrizo_con_item_article_txtSource);
        txtDescription = itemView.findViewById(R.id.cyrizo_con_item_article_txtDescription);
    }

    /**
     * Only the data and the views reach the populator; the navigator argument plays no part in
     * this binding.
     */
    @Override
    public void bindData(Articles data, CyrizoNavigator cyrizoNavigator) {
        // The single card is its own click target.
        articlesViewPopulator.populate(data, viewPager, singleView, imgHeader, txtTitle, txtSource,
                txtDescription, singleView);
    }
}
