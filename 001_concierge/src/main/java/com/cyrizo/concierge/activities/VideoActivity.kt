/*
 * Plays one video. onCreate reads the required video extra, sets the title and wires a VideoView
 * to a MediaController. onResume and onPause then pass the playback position back and forth
 * through an activity-scoped ViewModel.
 */
package com.cyrizo.concierge.activities

import android.arch.lifecycle.ViewModelProviders
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.MediaController
import android.widget.VideoView

import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Video
import com.cyrizo.concierge.viewmodels.VideoViewModel

/**
 * Plays the video given in "cyrizo_con_extra_video". The [VideoViewModel] keeps the position, so
 * playback goes on from there after a pause or a rotation.
 */
class VideoActivity : AppCompatActivity() {

    private lateinit var videoView: VideoView
    private lateinit var videoViewModel: VideoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cyrizo_con_activity_video)
        // The !! throws when the extra is missing, so every caller must put a video under this
        // key.
        val video = intent.getParcelableExtra<Video>("cyrizo_con_extra_video")!!
        title = video.title?.value
        videoViewModel = ViewModelProviders.of(this).get(VideoViewModel::class.java)
        videoView = findViewById(R.id.cyrizo_con_activity_video_view)
        videoView.setMediaController(MediaController(this))
        videoView.setVideoURI(Uri.parse(video.url))
    }

    override fun onResume() {
        super.onResume()
        videoView.seekTo(videoViewModel.seekPosition)
        videoView.start()
    }

    override fun onPause() {
        super.onPause()
        // Saved before pausing, so the next onResume, in this or a re-created activity, seeks back
        // to the same position in milliseconds.
        videoViewModel.seekPosition = videoView.currentPosition
        videoView.pause()
    }
}
