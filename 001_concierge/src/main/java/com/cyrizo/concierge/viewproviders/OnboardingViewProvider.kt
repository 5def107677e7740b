package com.cyrizo.concierge.viewproviders

import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.R
import com.cyrizo.concierge.fragments.OnboardingFragment
import com.cyrizo.concierge.models.Onboarding
import com.cyrizo.concierge.viewholders.OnboardingViewHolder
import com.cyrizo.concierge.viewpopulators.OnboardingViewPopulator

/**
 * Cyrizo Onboarding template view provider. It is reponsible for providing the view holder to the
 * Cyrizo engine implementation of its item views in the content feed.
 *
 * @property onboardingViewPopulator [OnboardingViewPopulator] instance.
 */
@Deprecated("Onboarding Content Template ViewProvider will be disabled in v4.0.0")
class OnboardingViewProvider(private val onboardingViewPopulator: OnboardingViewPopulator) : CyrizoViewProvider<Onboarding> {
    /**
     * Creates the provider with a default [OnboardingViewPopulator].
     */
    internal constructor(): this(OnboardingViewPopulator())

    /**
     * Returns the class type of this Cyrizo View Provider.
     */
    override fun getClassType(): Class<Onboarding> {
        // The engine uses this class to match Onboarding models to this provider, in step with the
        // type parameter.
        return Onboarding::class.java
    }

    /**
     * Returns the content type of this Cyrizo View Provider.
     */
    override fun getContentType(): String {
        // This content type string routes onboarding feed items here, so it must equal the type
        // the content declares.
        return ConciergeConstants.ONBOARDING_CONTENT_TYPE
    }

    /**
     * Returns the view holder of type [OnboardingViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup): OnboardingViewHolder {
        // attachToRoot is false so the RecyclerView can attach the item view; the parent only
        // provides layout params.
        return OnboardingViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cyrizo_con_item_on_boarding, parent, false),
            onboardingViewPopulator
        )
    }

    /**
     * Handles an opened push for the Onboarding Cyrizo template content items.
     */
    override fun onPushOpened(model: Onboarding, cyrizoNavigator: CyrizoNavigator) {
        // The whole model is handed to the fragment, so nothing here depends on how many entries
        // it holds.
        val fragment = OnboardingFragment.newInstance(model)
        cyrizoNavigator.openFragment(fragment)
    }
}
