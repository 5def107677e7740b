/*
 * Fills the title through OnboardingViewPopulator. On each bind it also sets a new click listener
 * that opens an OnboardingFragment for the bound model through the navigator.
 */
package com.cyrizo.concierge.viewholders;

import android.view.View;
import android.widget.TextView;

import com.cyrizo.concierge.CyrizoNavigator;
import com.cyrizo.concierge.R;
import com.cyrizo.concierge.fragments.OnboardingFragment;
import com.cyrizo.concierge.models.Onboarding;
import com.cyrizo.concierge.viewpopulators.OnboardingViewPopulator;

/**
 * Shows the onboarding's title; a tap opens its pages.
 */
public class OnboardingViewHolder extends CyrizoViewHolder<Onboarding> {

    private final OnboardingViewPopulator onboardingViewPopulator;
    private final TextView txtTitle;

    public OnboardingViewHolder(View itemView, OnboardingViewPopulator onboardingViewPopulator) {
        super(itemView);
        this.onboardingViewPopulator = onboardingViewPopulator;
        txtTitle = itemView.findViewById(R.id.cyrizo_con_item_on_boarding_txtTitle);
    }

    @Override
    public void bindData(final Onboarding data, final CyrizoNavigator cyrizoNavigator) {
        onboardingViewPopulator.populate(data, txtTitle);
        // The listener is replaced on every bind, so a recycled holder opens the model it now
        // shows. data and the navigator are final so the anonymous listener can capture them.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cyrizoNavigator.openFragment(OnboardingFragment.newInstance(data));
            }
        });
    }
}
