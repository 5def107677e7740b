/*
 * Full-screen image pager. newInstance stores the paged images and a start index in the arguments.
 * onViewCreated unpacks the list and sets an inline PagerAdapter that builds one ImageView per
 * page and loads its URL with Glide, then moves to the start index.
 */
package com.cyrizo.concierge.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.cyrizo.android.kernel.models.PagedArray
import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Image

/**
 * Shows images full screen, one page each, starting at the given index.
 */
class ImageViewerPagerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cyrizo_con_fragment_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the list inside the PagedArray is used; both !! throw if the fragment was not built
        // by newInstance.
        val images = arguments!!.getParcelable<PagedArray<Image>>(ARG_IMAGES)!!.list
        val pager: ViewPager = view.findViewById(R.id.cyrizo_con_fragment_pager)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size

            override fun isViewFromObject(view: View, item: Any) = view == item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                // The load is asynchronous: the view is added right away, and the image appears
                // when Glide delivers it.
                Glide.with(imageView).load(images[position].url).into(imageView)
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        // This only runs on first creation, because after a re-creation the ViewPager restores its
        // own page, and the start index would override it. With 5 images and index 2, the third
        // image shows first.
        if (savedInstanceState == null) pager.currentItem = arguments!!.getInt(ARG_INDEX)
    }

    companion object {
        private const val ARG_IMAGES = "arg_images"
        private const val ARG_INDEX = "arg_index"

        @JvmStatic
        fun newInstance(images: PagedArray<Image>, index: Int): ImageViewerPagerFragment {
            return ImageViewerPagerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_IMAGES, images)
                    putInt(ARG_INDEX, index)
                }
            }
        }
    }
}
