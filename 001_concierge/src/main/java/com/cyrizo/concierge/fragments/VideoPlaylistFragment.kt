/*
 * Builds a video list. newInstance copies the videos into an ArrayList in the arguments.
 * onViewCreated inflates one playlist row per video into a LinearLayout, and one shared
 * VideoViewPopulator fills each row's title, duration and picture and routes taps through the
 * navigator.
 */
package com.cyrizo.concierge.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Video
import com.cyrizo.concierge.viewpopulators.VideoViewPopulator

/**
 * Lists videos with their picture, title and duration. A tapped video plays as on its feed card:
 * a YouTube link is handed to YouTube, any other opens the video screen through the hosting
 * activity's or parent fragment's [CyrizoNavigator].
 */
class VideoPlaylistFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cyrizo_con_fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity is tried first and the parent fragment second; a host where neither is a
        // navigator makes the cast throw.
        val navigator = activity as? CyrizoNavigator ?: parentFragment as CyrizoNavigator
        val populator = VideoViewPopulator(ContentAnalytics(view.context))
        val list: LinearLayout = view.findViewById(R.id.cyrizo_con_fragment_list_items)
        arguments!!.getParcelableArrayList<Video>(ARG_VIDEOS)!!.forEach { video ->
            val row = layoutInflater.inflate(R.layout.cyrizo_con_item_video_playlist, list, false)
            // Each video passes its own content id as the content id, together with the row and
            // its child views.
            populator.populateVideoViews(video, video.content.id, navigator,
                    row.findViewById(R.id.cyrizo_con_item_video_playlist_txtTitle),
                    row.findViewById(R.id.cyrizo_con_item_video_playlist_txtDuration),
                    row.findViewById(R.id.cyrizo_con_item_video_playlist_imgPlaceholder), row)
            list.addView(row)
        }
    }

    companion object {
        private const val ARG_VIDEOS = "arg_videos"

        @JvmStatic
        fun newInstance(videos: List<Video>): VideoPlaylistFragment {
            return VideoPlaylistFragment().apply {
                // putParcelableArrayList needs an ArrayList, so the given List is copied into one;
                // an empty list gives an empty playlist.
                arguments = Bundle().apply { putParcelableArrayList(ARG_VIDEOS, ArrayList(videos)) }
            }
        }
    }
}
