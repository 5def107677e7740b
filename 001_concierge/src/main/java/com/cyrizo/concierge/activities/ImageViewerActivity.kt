package com.cyrizo.concierge.activities

import com.cyrizo.android.kernel.models.PagedArray
import com.cyrizo.concierge.fragments.ImageViewerPagerFragment
import com.cyrizo.concierge.models.Image

/**
 * Shows the images given in "cyrizo_con_extra_images" full screen, starting at
 * "cyrizo_con_extra_index".
 */
class ImageViewerActivity : NavigatorActivity() {

    /**
     * The images extra is required; without an index extra the first image is shown.
     */
    override fun createFragment() = ImageViewerPagerFragment.newInstance(
        intent.getParcelableExtra<PagedArray<Image>>("cyrizo_con_extra_images")!!,
        intent.getIntExtra("cyrizo_con_extra_index", 0))
}
