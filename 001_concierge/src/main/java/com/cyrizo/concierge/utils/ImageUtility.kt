package com.cyrizo.concierge.utils

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget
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
            // The image view lets go of the drawable, whose bitmap Glide may reuse once cleared.
            override fun onLoadCleared(placeholder: Drawable?) {
                imageView.setImageDrawable(placeholder)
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

/**
 * Cancels the load that a [CustomViewTarget] of this image view is waiting for, as a new load into
 * the view would; Glide's own clear(View) doesn't reach such a target.
 */
fun ImageView.clearGlideViewTarget() = Glide.with(context).clear(object : CustomViewTarget<ImageView, Drawable>(this) {
    override fun onResourceCleared(placeholder: Drawable?) {}

    override fun onLoadFailed(errorDrawable: Drawable?) {}

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {}
})
