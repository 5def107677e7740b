/*
 * Builds pager pages from a list of BenefitsOptInItem: each page is inflated from a layout, shows
 * the item's drawable through Glide and its string resource as text, and is itself the key the
 * pager tracks. Count follows the list size, so position indexes benefitsOptIn directly.
 */
package com.cyrizo.concierge.guidedoptin.presentation.adapter

import android.app.Activity
import android.content.Context
import android.support.v4.view.PagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cyrizo.concierge.R
import com.cyrizo.concierge.guidedoptin.presentation.model.BenefitsOptInItem

class ViewPagerAdapter(
    var activity: Activity?,
    var benefitsOptIn: List<BenefitsOptInItem>
) : PagerAdapter() {

    private var layoutInflater: LayoutInflater? = null

    /**
     * Inflates a fresh page on each call and adds it to the container; the returned view is the
     * key later handed to isViewFromObject and destroyItem.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        layoutInflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val view = layoutInflater!!.inflate(R.layout.cyrizo_guided_benefits_pager_item, container, false)

        val benefitsOptInViewpagerImage = view.findViewById<ImageView>(R.id.cyrizo_guided_benefits_item_image)
        Glide.with(view.context)
            .load(benefitsOptIn.get(position).image)
            .into(benefitsOptInViewpagerImage)

        val benefitsOptInViewpagerDescription = view.findViewById<TextView>(R.id.cyrizo_guided_benefits_item_description)
        benefitsOptInViewpagerDescription.text = activity?.resources?.getString(benefitsOptIn.get(position).body)

        container.addView(view)

        return view
    }

    override fun getCount(): Int {
        return benefitsOptIn.size
    }

    /**
     * Identity comparison works because instantiateItem returns the page view itself as its key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    /**
     * The cast holds only because instantiateItem returns the View as its key.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
