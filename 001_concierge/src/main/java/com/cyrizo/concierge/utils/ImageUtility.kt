package com.cyrizo.concierge.utils

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.R

/**
 * Gets Glide custom target for drawables
 *
 * @receiver recyclerview item image view.
 * @param tagName logging tag used when the image fails to load.
 */
fun ImageView.getGlideImageTarget(tagName: String = "DefaultTagName"): CustomTarget<Drawable> = let { imageView ->
        object : CustomTarget<Drawable>() {
            // Nothing to release here; the image view keeps its last drawable when the load is
            // cleared.
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // Makes the view visible again, since an earlier failed load on a recycled view
                // may have hidden it.
                imageView.visibility = View.VISIBLE
                imageView.setImageDrawable(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                Logger.appendTag(tagName).e(imageView.context.getString(R.string.cyrizo_streamline_image_error))
                // Hides the view rather than showing an error drawable.
                imageView.visibility = View.GONE
            }
        }
}
