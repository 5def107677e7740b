/*
 * Onboarding pager. newInstance stores the Onboarding object in the arguments. onViewCreated takes
 * its page list and sets an inline PagerAdapter that inflates one page layout per item, fills it
 * through a single shared OnboardingViewPopulator and adds it to the pager.
 */
package com.cyrizo.concierge.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Onboarding
import com.cyrizo.concierge.viewpopulators.OnboardingViewPopulator

/**
 * Shows the onboarding pages, one page each: title, description and image.
 */
class OnboardingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cyrizo_con_fragment_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment must come from newInstance; otherwise the arguments or the parcel are null
        // and !! throws. An empty page list gives a pager with no pages.
        val pages = arguments!!.getParcelable<Onboarding>(ARG_ONBOARDING)!!.onboardingPages.list
        // Created once outside the adapter, so this one populator serves every page.
        val populator = OnboardingViewPopulator()
        view.findViewById<ViewPager>(R.id.cyrizo_con_fragment_pager).adapter = object : PagerAdapter() {
            override fun getCount() = pages.size

            // Each page's root view is also its key object: returned from instantiateItem and
            // removed again in destroyItem.
            override fun isViewFromObject(view: View, item: Any) = view == item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = LayoutInflater.from(container.context)
                        .inflate(R.layout.cyrizo_con_item_onboarding_page, container, false)
                populator.populate(pages[position], page.findViewById(R.id.cyrizo_con_onboarding_page_txtTitle),
                        page.findViewById(R.id.cyrizo_con_onboarding_page_txtBody),
                        page.findViewById(R.id.cyrizo_con_onboarding_page_imgLogo))
                // The adapter must add the page to the container itself, because the pager does
                // not.
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
    }

    companion object {
        private const val ARG_ONBOARDING = "arg_onboarding"

        @JvmStatic
        fun newInstance(onboarding: Onboarding): OnboardingFragment {
            return OnboardingFragment().apply {
                arguments = Bundle().apply { putParcelable(ARG_ONBOARDING, onboarding) }
            }
        }
    }
}
