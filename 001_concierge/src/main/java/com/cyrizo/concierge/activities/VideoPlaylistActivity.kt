package com.cyrizo.concierge.activities

import com.cyrizo.concierge.fragments.VideoPlaylistFragment
import com.cyrizo.concierge.models.Video

/**
 * Shows the playlist of the videos given in "cyrizo_con_extra_video"; a tapped video opens
 * through this navigator.
 */
class VideoPlaylistActivity : NavigatorActivity() {

    /**
     * This is the same key VideoActivity reads, but here it holds a list. If the list is missing,
     * this throws.
     */
    override fun createFragment() =
        VideoPlaylistFragment.newInstance(intent.getParcelableArrayListExtra<Video>("cyrizo_con_extra_video")!!)
}
