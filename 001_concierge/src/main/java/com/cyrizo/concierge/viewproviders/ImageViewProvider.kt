package com.cyrizo.concierge.viewproviders

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.R
import com.cyrizo.concierge.fragments.ImageViewerPagerFragment
import com.cyrizo.concierge.models.Images
import com.cyrizo.concierge.viewholders.ImageViewHolder
import com.cyrizo.concierge.viewpopulators.ImagesViewPopulator

/**
 * Cyrizo Images template view provider. It is reponsible for providing the view holder to the
 * Cyrizo engine implementation of its item views in the content feed.
 *
 * @property imagesViewPopulator [ImagesViewPopulator] instance.
 */
@Deprecated("Image Content Template ViewProvider will be disabled in v4.0.0")
class ImageViewProvider(private val imagesViewPopulator: ImagesViewPopulator) : CyrizoViewProvider<Images> {
    /**
     * Creates the provider with a default [ImagesViewPopulator].
     */
    internal constructor(context: Context): this(ImagesViewPopulator(ContentAnalytics(context)))

    /**
     * Returns the class type of this Cyrizo View Provider.
     */
    override fun getClassType(): Class<Images> {
        // This class is how the engine matches Images models to this provider, so it has to agree
        // with the type parameter.
        return Images::class.java
    }

    /**
     * Returns the content type of this Cyrizo View Provider.
     */
    override fun getContentType(): String {
        // Items whose content type equals this string are handled here; a mismatch leaves image
        // items without this provider.
        return ConciergeConstants.IMAGE_CONTENT_TYPE
    }

    /**
     * Returns the view holder of type [ImageViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup): ImageViewHolder {
        // attachToRoot is false because the RecyclerView attaches item views itself; the parent
        // only supplies layout params.
        return ImageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.cyrizo_con_item_image, parent, false),
            imagesViewPopulator
        )
    }

    /**
     * Handles an opened push for the Images Cyrizo template content items.
     *
     * In this case, we open a new fragment showing the images in a ViewPager, starting at the
     * first image.
     */
    override fun onPushOpened(model: Images, cyrizoNavigator: CyrizoNavigator) {
        // The pager opens at index 0, the first image. No emptiness check is made, so an empty
        // image list still reaches the fragment.
        val fragment = ImageViewerPagerFragment.newInstance(model.images, 0)
        cyrizoNavigator.openFragment(fragment)
    }
}
