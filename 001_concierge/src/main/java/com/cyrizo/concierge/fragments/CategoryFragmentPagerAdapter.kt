package com.cyrizo.concierge.fragments

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import android.view.ViewGroup
import com.cyrizo.concierge.models.Category

/**
 * Pages of the feed: the settings page first when [showSettings] is set, then a CategoryFragment
 * for each category of [categoryList].
 */
internal class CategoryFragmentPagerAdapter(
        fragmentManager: FragmentManager,
        var categoryList: List<Category>,
        showMoreTab: Boolean,
        private val showOptOut: Boolean,
        private val optOutTitle: String?,
        private val optOutMessage: String?
) : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Changing this shifts every category page by one, so notifyDataSetChanged must follow.
     */
    var showSettings = showMoreTab

    /**
     * The fragments of the pages currently instantiated, by page position; null for the others.
     */
    val fragments: MutableList<Fragment?> = mutableListOf()

    /**
     * With settings shown, page 3 is categoryList[2]. Without settings, page 3 is categoryList[3].
     */
    private fun categoryOffset() = if (showSettings) 1 else 0

    override fun getCount(): Int = categoryList.size + categoryOffset()

    override fun getItem(position: Int): Fragment =
            if (showSettings && position == 0)
                SettingsFragment.newInstance(
                        showOptOutCell = showOptOut,
                        optOutCellTitle = optOutTitle,
                        optOutCellMessage = optOutMessage)
            else
                CategoryFragment.newInstance(categoryList[position - categoryOffset()])

    // The settings tab shows the menu tab layout instead of a title.
    override fun getPageTitle(position: Int): CharSequence? =
            if (showSettings && position == 0) null else categoryList[position - categoryOffset()].name

    // A changed list recreates every page, so no page keeps the category it had before.
    override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // Pad with nulls so the index always equals the page position. For example, instantiating
        // page 4 first makes the size 5.
        while (fragments.size <= position) fragments.add(null)
        fragments[position] = fragment
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // The slot is cleared only if it still holds this fragment, so a newer fragment at that
        // position is kept. The size check covers a list that is shorter than the position.
        if (position < fragments.size && fragments[position] == obj) fragments[position] = null
        super.destroyItem(container, position, obj)
    }
}
