/*
 * Lays out a videos item in one of three containers, picked by how many videos there are, loads
 * thumbnails with Glide and wires up clicks. Each video first receives the parent's content.
 * populateVideoViews then binds each video's thumbnail, its title and duration when those views
 * are given, and a click that logs an engagement and plays the video. A recognised YouTube link
 * goes to watchYoutubeVideo, and any other link, or one that fails to parse, opens VideoActivity
 * with the video as an extra. With two or more videos, a call-to-action opens
 * VideoPlaylistActivity with the whole list.
 */
package com.cyrizo.concierge.viewpopulators

import android.os.Bundle
import android.os.Parcelable
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.R
import com.cyrizo.concierge.Utils
import com.cyrizo.concierge.activities.VideoActivity
import com.cyrizo.concierge.activities.VideoPlaylistActivity
import com.cyrizo.concierge.models.Video
import com.cyrizo.concierge.models.Videos

import java.net.URL

class VideoViewPopulator(private val contentAnalytics: ContentAnalytics) {

    fun populate(data: Videos, cyrizoNavigator: CyrizoNavigator,
                 thisView: View, singleContainer: View, doubleContainer: View, tripleContainer: View,
                 singlePlaceHolderViews: Array<ImageView>,
                 doublePlaceHolderViews: Array<ImageView>,
                 triplePlaceHolderViews: Array<ImageView>,
                 callToActionView: View) {

        val videos = data.videos.list

        // This runs before any binding, so every video handed to an activity on click already
        // carries the parent's content.
        for (video in videos) {
            video.content = data.content
        }

        // At most one container stays visible. For example, 5 videos show only tripleContainer,
        // and 0 videos hide all three.
        tripleContainer.visibility = if (videos.size > 2) View.VISIBLE else View.GONE
        doubleContainer.visibility = if (videos.size == 2) View.VISIBLE else View.GONE
        singleContainer.visibility = if (videos.size == 1) View.VISIBLE else View.GONE
        callToActionView.visibility = if (videos.size > 1) View.VISIBLE else View.GONE

        val placeHolderViews = when (videos.size) {
            // With no videos the method stops here, after hiding the containers, and leaves any
            // earlier click listeners in place.
            0 -> return
            // Only the single-video layout binds title and duration text, and there the whole item
            // view is the click target.
            1 -> {
                val titleTextView: TextView = thisView.findViewById(R.id.cyrizo_con_item_template_videos_txtTitle)
                val durationTextView: TextView = thisView.findViewById(R.id.cyrizo_con_item_template_videos_txtDuration)
                val video = videos[0]
                populateVideoViews(video, data.content.id, cyrizoNavigator, titleTextView, durationTextView,
                        singlePlaceHolderViews[0], thisView)
                return
            }
            2 -> doublePlaceHolderViews
            else -> triplePlaceHolderViews
        }

        // The loop walks the slots, not the videos. Videos beyond the slot count get no thumbnail,
        // and slots beyond the video count get the fallback below.
        for ((i, placeHolderView) in placeHolderViews.withIndex()) {
            if (i < videos.size) {
                val video = videos[i]
                populateVideoViews(video, data.content.id, cyrizoNavigator, null, null,
                        placeHolderView, placeHolderView)
            } else {
                // empty slot gets a platform placeholder drawable
                placeHolderView.setImageDrawable(ContextCompat.getDrawable(placeHolderView.context,
                        android.R.drawable.bottom_bar))
                // This clears a listener that an earlier binding of this slot may have set.
                placeHolderView.setOnClickListener(null)
            }
        }

        callToActionView.setOnClickListener { _ ->
            contentAnalytics.trackEngaged(data.content.id)

            val extras = Bundle()
            // The whole list is passed on, and each video carries the content set above.
            extras.putParcelableArrayList("cyrizo_con_extra_video", videos as ArrayList<out Parcelable>)
            cyrizoNavigator.openActivity(VideoPlaylistActivity::class.java, extras)
        }
    }

    fun populateVideoViews(video: Video, parentContentId: String, cyrizoNavigator: CyrizoNavigator,
                           titleTextView: TextView?, durationTextView: TextView?,
                           placeholderImageView: ImageView, callToActionView: View) {

        // In multi-video slots these views are null, so only the thumbnail and click are bound
        // there.
        if (titleTextView != null)
            titleTextView.text = video.title.value
        if (durationTextView != null) {
            // INVISIBLE keeps the duration's layout space when a video has no duration.
            durationTextView.visibility = if (TextUtils.isEmpty(video.duration)) View.INVISIBLE else View.VISIBLE
            durationTextView.text = video.duration
        }

        val options = RequestOptions().format(DecodeFormat.PREFER_RGB_565)

        Glide.with(placeholderImageView.context)
                .load(video.imageURL)
                .apply(options)
                .into(placeholderImageView)

        callToActionView.setOnClickListener { v ->
            contentAnalytics.trackEngaged(parentContentId)
            // This is set only after the YouTube path runs, and it skips the VideoActivity
            // fallback.
            var canceled = false
            try {
                val videoUrl = URL(video.url)
                val domain = videoUrl.host
                var videoId: String? = null
                when (domain) {
                    "www.youtube.com" -> {
                        val query = Utils.splitQuery(videoUrl)
                        // Watch links carry the id in the v query parameter, so "...watch?v=abc"
                        // gives "abc".
                        videoId = query["v"]
                    }
                    "youtu.be" -> {
                        // Short links carry the id as the path, so "/abc" gives "abc". Paths of
                        // two characters or fewer are skipped.
                        if (!TextUtils.isEmpty(videoUrl.path) && videoUrl.path.length > 2) {
                            videoId = videoUrl.path.substring(1)
                        }
                    }
                }
                if (!TextUtils.isEmpty(videoId)) {
                    video.watchYoutubeVideo(v.context, videoId)
                    canceled = true
                }
            } catch (e: Exception) {
                // A malformed URL or any other failure here is logged, and the click falls through
                // to VideoActivity.
                Logger.exception(Video::class.java.simpleName, e)
            }

            if (!canceled) {
                val extras = Bundle()
                extras.putParcelable("cyrizo_con_extra_video", video)
                cyrizoNavigator.openActivity(VideoActivity::class.java, extras)
            }
        }
    }
}
