package com.cyrizo.concierge.fragments

import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.cyrizo.commons.library.analytics.Analytics

/**
 * Tracks which page of the feed the user turns to: the category's name for a category page, or
 * the menu when the more tab is enabled and its page is selected.
 *
 * @param fragments the pager adapter's fragments by page position, read when a page is selected.
 */
internal class CategoryViewPagerPageChangeListener(
        private val analytics: Analytics,
        private val showMoreTabEnabled: Boolean,
        private val fragments: List<Fragment?>
) : ViewPager.SimpleOnPageChangeListener() {

    companion object {
        const val ANALYTICS_SCOPE = "concierge"
        const val ACTION_CATEGORY_VIEWED = "categoryViewed"
        const val MENU_TAB = "menu"
    }

    override fun onPageSelected(position: Int) {
        // A page not yet instantiated, or beyond the list, gives null instead of throwing.
        val fragment = fragments.getOrNull(position)
        // A category with no name is not tracked. Any other page counts as the menu when the more
        // tab is on, and otherwise nothing is sent.
        val viewed = when {
            fragment is CategoryFragment -> fragment.category?.name
            showMoreTabEnabled -> MENU_TAB
            else -> null
        } ?: return
        analytics.track(Analytics.Event(ANALYTICS_SCOPE, ACTION_CATEGORY_VIEWED, viewed, System.currentTimeMillis()))
    }
}
