/*
 * Shows a gallery card in one of three layouts chosen by image count, and opens a full-screen
 * viewer on tap. All three containers are hidden first, then one is shown: one image uses
 * singleView, two use doubleImages, and any other count, zero included, uses multipleImages. A
 * single click listener is shared by every image view. It tracks engagement, puts
 * currentBoundImage's images and a start index into a Bundle, and opens ImageViewerActivity
 * through the navigator.
 */
package com.cyrizo.concierge.viewpopulators

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.activities.ImageViewerActivity
import com.cyrizo.concierge.models.Images

class ImagesViewPopulator(private val contentAnalytics: ContentAnalytics) {

    fun populate(images: Images, cyrizoNavigator: CyrizoNavigator, thisView: View,
                 singleView: ImageView, doubleView: View, multipleView: View,
                 doubleImages: Array<ImageView>, multipleImages: Array<ImageView>,
                 currentBoundImage: Images){

        singleView.visibility = View.GONE
        doubleView.visibility = View.GONE
        multipleView.visibility = View.GONE

        //Create an onClickListener for all of the views
        val onClickListener = View.OnClickListener {v ->
            contentAnalytics.trackEngaged(images.getContent().id)
            // The bundle carries currentBoundImage's list, while the views below are loaded from
            // images, so the two arguments are expected to match.
            val args = Bundle()
            // Set the images in the bundle
            args.putParcelable("cyrizo_con_extra_images", currentBoundImage.images)

            // The start index is the position of the tapped view. For example, tapping
            // doubleImages[1] matches at i = 1. The size check stops doubleImages being indexed
            // past its end, and a view that matches nothing opens no viewer.
            if (v != singleView) { //User is in double or multiple
                for (i in multipleImages.indices) { //Find the specific one that was clicked
                    if (i < doubleImages.size && v == doubleImages[i]
                            || v == multipleImages[i]) {
                        args.putInt("cyrizo_con_extra_index", i) //Set the index to start
                        cyrizoNavigator.openActivity(ImageViewerActivity::class.java, args)
                        break
                    }
                }
            } else {
                args.putInt("cyrizo_con_extra_index", 0) //Set the index to start
                cyrizoNavigator.openActivity(ImageViewerActivity::class.java, args)
            }
        }

        // A count of 0 or of three or more falls into the else branch.
        val imageViews = when (images.images.getList().size) {
            1 -> {
                val image = images.images.getList()[0]
                singleView.visibility = View.VISIBLE
                val requestOptions = RequestOptions()
                        .centerCrop()
                        .format(DecodeFormat.PREFER_RGB_565)
                Glide.with(thisView.context).load(image.url).apply(requestOptions).into(singleView)
                singleView.setOnClickListener(onClickListener)
                // Returning here skips the shared loop, because the single layout is already
                // loaded and has its listener.
                return
            }
            2 -> {
                doubleView.visibility = View.VISIBLE
                doubleImages
            }
            else -> {
                multipleView.visibility = View.VISIBLE
                multipleImages
            }
        }

        // The loop walks the view array; a view with no image at its index is cleared.
        for (i in imageViews.indices) {
            val imgCard = imageViews[i]
            //Load from the URL
            val requestOptions = RequestOptions()
                    .centerCrop()
                    .format(DecodeFormat.PREFER_RGB_565)
            // getOrNull gives null past the list's end, so with three images and four multiple
            // views, i = 3 loads null. Images beyond the number of views are not shown.
            Glide.with(thisView.context).load(images.images.getList().getOrNull(i)?.url).apply(requestOptions)
                    .into(imgCard)
            //Set the onClickListener
            imgCard.setOnClickListener(onClickListener)

        }

    }
}
