/*
 * Renders Videos content and handles pushes for it. One VideoViewPopulator, injected or built from
 * a Context with ContentAnalytics, is handed to every VideosViewHolder created from
 * cyrizo_con_item_template_videos. Opening a push hands the model's video list to a
 * VideoPlaylistFragment through the navigator.
 */
package com.cyrizo.concierge.viewproviders

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.concierge.ConciergeConstants
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.R
import com.cyrizo.concierge.fragments.VideoPlaylistFragment
import com.cyrizo.concierge.models.Videos
import com.cyrizo.concierge.viewholders.VideosViewHolder
import com.cyrizo.concierge.viewpopulators.VideoViewPopulator

@Deprecated("Video Content Template ViewProvider will be disabled in v4.0.0")
class VideosViewProvider(
    private val videoViewPopulator: VideoViewPopulator
) : CyrizoViewProvider<Videos> {

    /**
     * Convenience path that builds the populator from a ContentAnalytics tied to context.
     */
    constructor(context: Context) : this(
        VideoViewPopulator(
            ContentAnalytics(context)
        )
    )

    override fun getClassType(): Class<Videos> =
        Videos::class.java

    override fun getContentType(): String =
        ConciergeConstants.VIDEO_CONTENT_TYPE

    override fun onCreateViewHolder(parent: ViewGroup): VideosViewHolder =
        VideosViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.cyrizo_con_item_template_videos,
                    parent,
                    false
                ),
            videoViewPopulator
        )

    override fun onPushOpened(model: Videos, cyrizoNavigator: CyrizoNavigator) {
        // Copies the model's content onto every video first, so the playlist gets it on each item;
        // an empty list still opens the fragment.
        model.videos.list.forEach { it.content = model.content }
        cyrizoNavigator.openFragment(
            VideoPlaylistFragment.newInstance(model.videos.list)
        )
    }
}
