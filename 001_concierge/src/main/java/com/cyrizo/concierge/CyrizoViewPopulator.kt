/*
 * Binds concierge content models to Android views that the caller supplies. The models are
 * articles, audio, events, links, onboarding pages, schedule segments, videos and images. Pictures
 * load through Glide, and tap handlers are wired on the views. The collection methods first clear
 * or hide their containers and pick a layout by list size. They then inflate or choose one row per
 * item and hand each item to a matching single-item method. Several single-item methods are
 * overloads that pass null for views they lack and chain to the fullest form. Article, link,
 * audio, video and image taps record engagement through the shared ContentAnalytics before they
 * open a browser or an activity, or drive audio through ConciergeFragment.
 */
package com.cyrizo.concierge

import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.PlaybackStateCompat.STATE_NONE
import android.support.v4.media.session.PlaybackStateCompat.STATE_PAUSED
import android.support.v4.media.session.PlaybackStateCompat.STATE_PLAYING
import android.support.v4.media.session.PlaybackStateCompat.STATE_STOPPED
import android.support.v4.view.ViewPager
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.activities.EventDetailsActivity
import com.cyrizo.concierge.activities.ImageViewerActivity
import com.cyrizo.concierge.activities.VideoActivity
import com.cyrizo.concierge.activities.VideoPlaylistActivity
import com.cyrizo.concierge.adapters.ArticleAdapter
import com.cyrizo.concierge.fragments.ScheduleSegmentFragment
import com.cyrizo.concierge.models.Article
import com.cyrizo.concierge.models.Articles
import com.cyrizo.concierge.models.Audio
import com.cyrizo.concierge.models.Audios
import com.cyrizo.concierge.models.Event
import com.cyrizo.concierge.models.Events
import com.cyrizo.concierge.models.Images
import com.cyrizo.concierge.models.Link
import com.cyrizo.concierge.models.Links
import com.cyrizo.concierge.models.Onboarding
import com.cyrizo.concierge.models.OnboardingPage
import com.cyrizo.concierge.models.ScheduleSegment
import com.cyrizo.concierge.models.Video
import com.cyrizo.concierge.models.Videos
import com.cyrizo.concierge.services.AudioService
import java.net.URL
import java.util.Calendar
import java.util.Locale

/**
 * Holds no state except the analytics sink, and each method writes straight into the views it is
 * handed, so one instance can serve many rows; it is also passed to ArticleAdapter for pager
 * pages.
 */
internal class CyrizoViewPopulator(private val contentAnalytics: ContentAnalytics) {

    fun populateArticleViews(
        article: Article,
        contentId: String,
        headerView: ImageView,
        titleView: TextView,
        sourceView: TextView,
        descriptionView: TextView,
        openLinkView: View) {

        // PREFER_RGB_565 asks Glide to decode without alpha at two bytes per pixel where it can,
        // which halves bitmap memory compared with ARGB_8888; the same option is built again in
        // each image loader below.
        val requestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)

        Glide.with(headerView.context)
            .load(article.imageURL)
            .apply(requestOptions)
            .into(headerView)
        titleView.text = article.title.value

        // INVISIBLE rather than GONE keeps the source line's space when the name is null or empty,
        // so the text below does not shift from one article to the next.
        sourceView.visibility = if (!TextUtils.isEmpty(article.sourceName)) View.VISIBLE else View.INVISIBLE
        sourceView.text = article.sourceName

        descriptionView.text = article.description.value

        // A tap records engagement against contentId, which is the parent Articles content id, and
        // then hands article.url to whatever app handles ACTION_VIEW.
        openLinkView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                contentAnalytics.trackEngaged(contentId, System.currentTimeMillis())

                val url = article.url

                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                v.context.startActivity(i)
            }
        })
    }

    fun populateArticlesViews(
        data: Articles,
        viewPager: ViewPager,
        singleView: View,
        imgHeader: ImageView,
        txtTitle: TextView,
        txtSource: TextView,
        txtDescription: TextView,
        thisView: View) {

        // Both containers are hidden first, so an empty list matches neither branch below and
        // leaves nothing visible.
        viewPager.visibility = View.GONE
        singleView.visibility = View.GONE

        // More than 1 Article
        if (data.articles.list.size > 1) {
            viewPager.visibility = View.VISIBLE
            // The adapter receives this populator, and setData runs after the adapter is attached
            // to the pager, with the article list and the parent content id.
            val adapter = ArticleAdapter(this)
            viewPager.adapter = adapter
            adapter.setData(data.articles.list, data.content.id)
        }
        // Just one article
        else if (data.articles.list.size == 1) {
            singleView.visibility = View.VISIBLE
            // With exactly one article, the caller's fixed views are filled directly and thisView
            // becomes the tap target that opens the link.
            populateArticleViews(data.articles.list[0], data.content.id, imgHeader, txtTitle, txtSource, txtDescription, thisView)
        }
    }

    fun populateAudioViews(
        audio: Audio,
        txtTitle: TextView,
        txtDescription: TextView,
        txtDuration: TextView,
        imgImage: ImageView) {

        txtTitle.text = audio.title.value
        txtDescription.text = audio.description.value
        // Unlike the article source, an empty duration collapses its view with GONE.
        txtDuration.visibility = if (!TextUtils.isEmpty(audio.duration)) View.VISIBLE else View.GONE
        txtDuration.text = audio.duration

        val requestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
        Glide.with(imgImage.context)
            .load(audio.imageURL)
            .apply(requestOptions)
            .into(imgImage)
    }

    fun populateAudiosViews(
        data: Audios,
        thisView: LinearLayout,
        conciergeFragment: ConciergeFragment) {

        // Old rows are removed so that repeated binds do not stack duplicates; each audio then
        // gets a freshly inflated row appended at the end.
        thisView.removeAllViews()

        for (audio in data.audios.list) {
            // attachToRoot is false, so the row takes layout params from thisView but is attached
            // only by addView, after its listeners are set.
            val view = LayoutInflater.from(thisView.context).inflate(R.layout.cyrizo_con_item_template_audio, thisView, false)

            val imgImage = view.findViewById<ImageView>(R.id.cyrizo_con_audio_imgImage)
            val imgMediaStatusPlayPause = view.findViewById<ImageView>(R.id.cyrizo_con_audio_imgMediaStatusPlayPause)
            val imgMediaStatusStop = view.findViewById<ImageView>(R.id.cyrizo_con_audio_imgMediaStatusStop)
            val txtTitle = view.findViewById<TextView>(R.id.cyrizo_con_audio_txtTitle)
            val txtDescription = view.findViewById<TextView>(R.id.cyrizo_con_audio_txtDescription)
            val txtDuration = view.findViewById<TextView>(R.id.cyrizo_con_audio_txtDuration)

            populateAudioViews(audio, txtTitle, txtDescription, txtDuration, imgImage)

            // The URL to match prefers the fragment's current audio when it has a source URL and
            // otherwise uses the static URL held by AudioService; the state always comes from
            // AudioService.
            val oldURL = if (conciergeFragment.getCurrentAudio() != null && conciergeFragment.getCurrentAudio()!!.sourceURL != null) conciergeFragment.getCurrentAudio()!!.sourceURL else AudioService.playingURL
            val oldState = AudioService.playingState

            // Only the row whose sourceURL equals that URL gets initial icons here: play for none,
            // stopped or paused, and pause plus a visible stop button for playing; other rows keep
            // the layout's defaults.
            if (oldURL != null) {
                if (oldURL.contentEquals(audio.sourceURL)) {
                    if (oldState == STATE_NONE || oldState == STATE_STOPPED) {
                        imgMediaStatusPlayPause.setImageResource(R.drawable.ic_baseline_play_arrow_24px)
                    } else if (oldState == STATE_PAUSED) {
                        imgMediaStatusPlayPause.setImageResource(R.drawable.ic_baseline_play_arrow_24px)
                    } else if (oldState == STATE_PLAYING) {
                        imgMediaStatusStop.visibility = View.VISIBLE
                        imgMediaStatusPlayPause.setImageResource(R.drawable.ic_baseline_pause_24px)
                    }
                }
            }

            // One callback is registered per audio row, and each one updates only its own
            // play/pause icon. Every row reacts to every playback change, but only the row of the
            // fragment's current audio shows pause.
            conciergeFragment.registerMediaControllerCallback(object : MediaControllerCompat.Callback() {
                // With rows A and B, when B starts, A's callback sees PLAYING while the current
                // audio is B and shows play, and B's callback shows pause; states such as
                // buffering fall into the empty branch and leave the icon unchanged.
                override fun onPlaybackStateChanged(state: PlaybackStateCompat) {
                    super.onPlaybackStateChanged(state)
                    // Any exception raised while setting the icon is caught and logged, so it does
                    // not propagate out of the callback.
                    try {
                        when (state.state) {
                            STATE_NONE -> imgMediaStatusPlayPause.setImageResource(R.drawable.ic_baseline_play_arrow_24px)
                            STATE_STOPPED -> imgMediaStatusPlayPause.setImageResource(R.drawable.ic_baseline_play_arrow_24px)
                            STATE_PAUSED -> imgMediaStatusPlayPause.setImageResource(R.drawable.ic_baseline_play_arrow_24px)
                            STATE_PLAYING -> imgMediaStatusPlayPause.setImageResource(
                                if (conciergeFragment.getCurrentAudio()?.sourceURL == audio.sourceURL) R.drawable.ic_baseline_pause_24px
                                else R.drawable.ic_baseline_play_arrow_24px)
                            else -> {

                            }
                        }
                    } catch (e: Exception) {
                        Logger.exception("AudiosViewHolder.bindData()", e)
                    }
                }
            })

            imgMediaStatusPlayPause.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    contentAnalytics.trackEngaged(data.content.id, System.currentTimeMillis())

                    // Branch order matters. The first two act only when this row is the fragment's
                    // current audio, pausing it if playing and resuming it if paused. The third
                    // starts this audio only when nothing is playing or paused. Tapping row B
                    // while A is playing or paused matches none of them, so nothing happens.
                    if (conciergeFragment.getCurrentAudio() != null &&
                        conciergeFragment.getCurrentAudio()!!.sourceURL != null &&
                        conciergeFragment.getCurrentAudio()!!.sourceURL == audio.sourceURL &&
                        conciergeFragment.getAudioState() == STATE_PLAYING
                    ) {
                        // Pause the Media
                        conciergeFragment.pauseAudio()
                    } else if (
                        conciergeFragment.getCurrentAudio() != null &&
                        conciergeFragment.getCurrentAudio()!!.sourceURL != null &&
                        conciergeFragment.getCurrentAudio()!!.sourceURL == audio.sourceURL &&
                        conciergeFragment.getAudioState() == STATE_PAUSED
                    ) {
                        // Resume the Media
                        conciergeFragment.resumeAudio()
                    } else if (
                        conciergeFragment.getAudioState() == STATE_NONE ||
                        conciergeFragment.getAudioState() == STATE_STOPPED
                    ) {
                        // Start the Another Audio
                        conciergeFragment.startAudio(audio)
                    }
                }
            })

            imgMediaStatusStop.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    contentAnalytics.trackEngaged(data.content.id, System.currentTimeMillis())
                    // Stop acts on the fragment's audio as a whole; it does not check which row's
                    // audio is current.
                    conciergeFragment.stopAudio()
                }
            })

            thisView.addView(view)
        }
    }

    fun populateEventViews(
        event: Event,
        cyrizoNavigator: CyrizoNavigator,
        titleView: TextView,
        locationView: TextView,
        dateView: TextView,
        imgHeader: ImageView,
        expandView: View,
        addressView: TextView?,
        ctaView: TextView?,
        phoneView: TextView?) {

        // Adds a null descriptionView. The seven-argument overload below nulls address, CTA and
        // phone and then calls this one, so both shorter forms end in the eleven-argument method.
        populateEventViews(event, cyrizoNavigator, titleView, locationView, dateView, imgHeader, expandView, addressView, ctaView, phoneView, null)
    }

    fun populateEventViews(
        event: Event,
        cyrizoNavigator: CyrizoNavigator,
        titleView: TextView,
        locationView: TextView,
        dateView: TextView,
        imgHeader: ImageView,
        expandView: View) {

        populateEventViews(event, cyrizoNavigator, titleView, locationView, dateView, imgHeader, expandView, null, null, null)
    }

    /**
     * Title, navigator, expand and the trailing views may be null and are then skipped, while
     * location, date and header are always filled. A non-null descriptionView also switches
     * address and phone to underlined text.
     */
    fun populateEventViews(
        event: Event,
        cyrizoNavigator: CyrizoNavigator?,
        titleView: TextView?,
        locationView: TextView,
        dateView: TextView,
        imgHeader: ImageView,
        expandView: View?,
        addressView: TextView?,
        ctaView: TextView?,
        phoneView: TextView?,
        descriptionView: TextView?) {

        val requestOptions = RequestOptions()
            .centerCrop()
            .format(DecodeFormat.PREFER_RGB_565)

        // centerCrop scales the cover photo to fill the header and crops the overflow; the article
        // and audio loaders set no crop.
        Glide.with(imgHeader.context)
            .load(event.coverPhotoURL)
            .apply(requestOptions)
            .into(imgHeader)

        titleView?.text = if (!TextUtils.isEmpty(event.title.value)) event.title.value else ""
        locationView.text = if (!TextUtils.isEmpty(event.venueDescription.value)) event.venueDescription.value else ""
        // The shown range is whatever getDateRange builds from the raw start and end dates.
        dateView.text = getDateRange(event.startDate, event.endDate)

        // The expand tap is wired only when both expandView and the navigator are non-null. It
        // parcels the whole event under cyrizo_con_extra_event_details for EventDetailsActivity.
        expandView?.let { theExpandView ->
            cyrizoNavigator?.let { theCyrizoNavigator ->
                theExpandView.setOnClickListener {
                    val args = Bundle()
                    args.putParcelable("cyrizo_con_extra_event_details", event)
                    theCyrizoNavigator.openActivity(EventDetailsActivity::class.java, args)
                }
            }
        }

        addressView?.let { theAddressView ->
            if (descriptionView != null) {
                // The underline spans the whole address, from 0 to its length, with 0 passed as
                // the span flags.
                val content = SpannableString(event.address)
                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                theAddressView.text = content
            } else {
                theAddressView.text = event.address
            }
        }

        ctaView?.let { theCTAView ->
            theCTAView.visibility = if (!TextUtils.isEmpty(event.url)) View.VISIBLE else View.INVISIBLE
            theCTAView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Unlike the article and link taps, this one records no engagement.
                    val url = event.url

                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(url)
                    v.context.startActivity(i)
                }
            })
        }

        phoneView?.let { thePhoneView ->
            if (!TextUtils.isEmpty(event.phoneNumber)) {
                if (descriptionView != null) {
                    val content = SpannableString(event.phoneNumber)
                    content.setSpan(UnderlineSpan(), 0, content.length, 0)
                    thePhoneView.text = content
                } else {
                    thePhoneView.text = event.phoneNumber
                }
            } else {
                // With no phone number, the view shows the platform's own unknownName string
                // resource instead of staying blank.
                thePhoneView.setText(android.R.string.unknownName)
            }
        }

        descriptionView?.let { theDescriptionView ->
            theDescriptionView.text = event.description.value
        }
    }

    fun populateEventsViews(data: Events, cyrizoNavigator: CyrizoNavigator, thisView: LinearLayout) {
        thisView.removeAllViews()
        for (event in data.events.list) {

            // Each event gets a new row, and the whole row is passed as expandView, so tapping
            // anywhere on it opens the details; address, CTA, phone and description are not bound
            // in this list form.
            val eventView = LayoutInflater.from(thisView.context).inflate(R.layout.cyrizo_con_item_template_event_item, thisView, false)

            val imgHeader = eventView.findViewById<ImageView>(R.id.cyrizo_con_events_item_imgHeader)
            val txtTitle = eventView.findViewById<TextView>(R.id.cyrizo_con_events_item_txtTitle)
            val txtLocation = eventView.findViewById<TextView>(R.id.cyrizo_con_events_item_txtLocation)
            val txtDate = eventView.findViewById<TextView>(R.id.cyrizo_con_events_item_txtDate)

            populateEventViews(event, cyrizoNavigator, txtTitle, txtLocation, txtDate, imgHeader, eventView)

            thisView.addView(eventView)
        }
    }

    fun populateLinkViews(
        link: Link,
        parentContentId: String,
        txtHeading: TextView,
        txtBody: TextView,
        linkView: View) {

        // Null or empty titles and descriptions become empty strings, and an empty description
        // also collapses the body with GONE, so a link with only a title shows a single line.
        txtHeading.text = if (!TextUtils.isEmpty(link.title.value)) link.title.value else ""
        txtBody.text = if (!TextUtils.isEmpty(link.description.value)) link.description.value else ""
        txtBody.visibility = if (TextUtils.isEmpty(link.description.value)) View.GONE else View.VISIBLE
        linkView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Engagement is recorded against the parent Links content id passed in, not
                // against anything on the link itself.
                contentAnalytics.trackEngaged(parentContentId, System.currentTimeMillis())
                val url = link.url

                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                v.context.startActivity(i)
            }
        })
    }

    fun populateLinksViews(
        data: Links,
        thisView: LinearLayout) {

        thisView.removeAllViews()

        // The separator is hidden above the first row and shown above every later one.
        var isAfterFirstItem = false
        for (link in data.links.list) {

            val linkView = LayoutInflater.from(thisView.context).inflate(R.layout.cyrizo_con_item_template_link, thisView, false)

            val txtHeading = linkView.findViewById<TextView>(R.id.cyrizo_con_item_template_link_txtTitle)
            val txtBody = linkView.findViewById<TextView>(R.id.cyrizo_con_item_template_link_txtBody)
            val hr = linkView.findViewById<View>(R.id.cyrizo_con_item_template_link_viewRule)

            hr.visibility = if (isAfterFirstItem) View.VISIBLE else View.GONE
            // This flag is set only after the first row's check, so for three links the rules show
            // GONE, VISIBLE, VISIBLE.
            isAfterFirstItem = true

            populateLinkViews(link, data.content.id, txtHeading, txtBody, linkView)

            thisView.addView(linkView)
        }
    }

    fun populateOnboardingViews(onboarding: Onboarding, titleTextView: TextView) {

        // Stays null when there are no pages or every page title is null or empty, and that null
        // is then passed to the format call as its argument.
        var onBoardingTitle: String? = null

        // We need to loop through all the onboarding pages.
        // We will get the first title.
        for (onboardingPage in onboarding.onboardingPages.list) {

            if (!TextUtils.isEmpty(onboardingPage.title.value)) {
                onBoardingTitle = onboardingPage.title.value
                break
            }
        }

        // Formatting uses the device's default locale and a string resource that receives the
        // chosen title as its only argument.
        val displayedTitle = String.format(
            Locale.getDefault(),
            titleTextView.context.getString(R.string.cyrizo_con_item_template_on_boarding_title_format),
            onBoardingTitle
        )

        titleTextView.text = displayedTitle
    }

    fun populateOnboardingPageViews(
        onboardingPage: OnboardingPage,
        titleTextView: TextView) {

        // Same titling as populateOnboardingViews, but for one page and without skipping an empty
        // title.
        val onBoardingTitle = onboardingPage.title.value

        val displayedTitle = String.format(
            Locale.getDefault(),
            titleTextView.context.getString(R.string.cyrizo_con_item_template_on_boarding_title_format),
            onBoardingTitle
        )

        titleTextView.text = displayedTitle
    }

    fun populateOnboardingPageViews(
        onboardingPage: OnboardingPage,
        titleTextView: TextView,
        bodyTextView: TextView,
        logoImageView: ImageView) {

        // This overload shows the title unformatted, the description as body text and the page's
        // image in the logo view.
        titleTextView.text = onboardingPage.title.value
        bodyTextView.text = onboardingPage.description.value

        val requestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
        Glide.with(logoImageView.context)
            .load(onboardingPage.imageUrl)
            .apply(requestOptions)
            .into(logoImageView)
    }

    fun populateScheduleSegmentViews(
        cyrizoNavigator: CyrizoNavigator,
        data: ScheduleSegment,
        clickableArea: View,
        timeRangeView: TextView,
        titleView: TextView,
        descriptionView: TextView,
        bulletOutView: ImageView,
        bulletInView: ImageView) {

        // Each tap builds a new ScheduleSegmentFragment for this segment and asks the navigator to
        // show it. clickableArea is then also passed on as the container whose background is
        // tinted.
        clickableArea.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val fragment = ScheduleSegmentFragment.newInstance(data)
                cyrizoNavigator.openFragment(fragment)
            }
        })

        populateScheduleSegmentViews(
            data,
            timeRangeView,
            titleView,
            descriptionView,
            bulletOutView,
            bulletInView,
            clickableArea
        )
    }

    fun populateScheduleSegmentViews(
        scheduleSegment: ScheduleSegment,
        timeRangeView: TextView,
        titleView: TextView,
        descriptionView: TextView,
        bulletOutView: ImageView,
        bulletInView: ImageView,
        containerView: View) {

        // getTimeRange renders the segment's start and end day-times.
        timeRangeView.text = getTimeRange(
            scheduleSegment.startDayTime,
            scheduleSegment.endDayTime
        )
        titleView.text = scheduleSegment.title.value
        descriptionView.text = scheduleSegment.description.value

        // Check whether the time range is the current one or already past
        val today = Calendar.getInstance()
        // Both comparisons are strict. For a 10:00 to 11:00 segment, 10:30 is current, exactly
        // 10:00 or 11:00 is neither current nor past, and 11:30 is past; the two flags are never
        // both true.
        val isCurrent = today.time.after(scheduleSegment.startDayTime) && today.time.before(scheduleSegment.endDayTime)
        val isPast = today.time.after(scheduleSegment.endDayTime)

        // MULTIPLY blends the chosen colour with the bullet's own pixels instead of replacing
        // them, so the drawable's shape and shading stay visible.
        bulletOutView.setColorFilter(
            ContextCompat.getColor(
                bulletOutView.context,
                if (isCurrent) {
                    R.color.cyrizo_con_schedule_bullet_out_selected
                } else {
                    R.color.cyrizo_con_schedule_bullet_out
                }
            ),
            PorterDuff.Mode.MULTIPLY
        )

        bulletInView.setColorFilter(
            ContextCompat.getColor(
                bulletInView.context,
                if (isCurrent) {
                    R.color.cyrizo_con_schedule_bullet_in_selected
                } else {
                    R.color.cyrizo_con_schedule_bullet_in
                }
            ),
            PorterDuff.Mode.MULTIPLY
        )


        // Past is checked before current, which gives three backgrounds: past, selected for the
        // running segment, and the default for segments still ahead or sitting exactly on a
        // boundary.
        containerView.setBackgroundColor(
            ContextCompat.getColor(
                containerView.context,
                if (isPast) {
                    R.color.cyrizo_con_schedule_segment_item_background_past
                } else if (isCurrent) {
                    R.color.cyrizo_con_schedule_segment_item_background_selected
                } else {
                    R.color.cyrizo_con_schedule_segment_item_background
                }
            )
        )

        // Only the running segment gets white text; past and future segments share the body text
        // colour.
        val textColor = ContextCompat.getColor(
            titleView.context,
            if (isCurrent) {
                R.color.cyrizo_white
            } else {
                R.color.cyrizo_con_body_text_color
            }
        )

        timeRangeView.setTextColor(textColor)
        titleView.setTextColor(textColor)
        descriptionView.setTextColor(textColor)
    }

    fun populateVideosViews(
        data: Videos,
        cyrizoNavigator: CyrizoNavigator,
        thisView: View,
        singleContainer: View,
        doubleContainer: View,
        tripleContainer: View,
        singlePlaceHolderViews: Array<ImageView>,
        doublePlaceHolderViews: Array<ImageView>,
        triplePlaceHolderViews: Array<ImageView>,
        callToActionView: View) {

        // We need to set the content to the videos list.
        for (video in data.videos.list) {
            // Each video is given the parent content object, which changes the list items before
            // they are bound or put into the playlist bundle.
            video.content = data.content
        }

        // One container shows for one, two, or three or more videos, and none shows for zero; the
        // playlist button appears only for two or more, so for five videos the triple container
        // and the button both show.
        tripleContainer.visibility = if (data.videos.list.size > 2) View.VISIBLE else View.GONE
        doubleContainer.visibility = if (data.videos.list.size == 2) View.VISIBLE else View.GONE
        singleContainer.visibility = if (data.videos.list.size == 1) View.VISIBLE else View.GONE
        callToActionView.visibility = if (data.videos.list.size > 1) View.VISIBLE else View.GONE

        when (data.videos.list.size) {
            0 -> {
                // Do nothing.
            }
            1 -> {
                // A single video reads its title and duration views from thisView, uses the first
                // single placeholder as its thumbnail and makes the whole card its tap target.
                val titleTextView = thisView.findViewById<TextView>(R.id.cyrizo_con_item_template_videos_txtTitle)
                val durationTextView = thisView.findViewById<TextView>(R.id.cyrizo_con_item_template_videos_txtDuration)

                val video = data.videos.list[0]
                populateVideoViews(video, data.content.id, cyrizoNavigator, titleTextView, durationTextView, singlePlaceHolderViews[0], thisView)
            }
            else -> {
                // Two videos use the double placeholders and three or more use the triple ones.
                // Slots are filled by index, and any slot past the end of the list is reset.
                // Videos beyond the last slot get no tile and appear only through the playlist
                // button.
                val views = if (data.videos.list.size == 2) {
                    doublePlaceHolderViews
                } else {
                    triplePlaceHolderViews
                }

                for (i in views.indices) {
                    val view = views[i]

                    if (i < data.videos.list.size) {
                        val video = data.videos.list[i]
                        // Here the placeholder is also its own tap target, and no title or
                        // duration is bound.
                        populateVideoViews(video, data.content.id, cyrizoNavigator, view, view)
                    } else {
                        // Reset the image view
                        view.setImageDrawable(ContextCompat.getDrawable(view.context, android.R.drawable.bottom_bar))
                        // Clearing the listener keeps a reset slot from opening a video that was
                        // bound to it earlier.
                        view.setOnClickListener(null)
                    }
                }

                callToActionView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        contentAnalytics.trackEngaged(data.content.id, System.currentTimeMillis())
                        val args = Bundle()
                        // The whole list, including videos that have no tile, is sent to
                        // VideoPlaylistActivity under cyrizo_con_extra_video.
                        args.putParcelableArrayList("cyrizo_con_extra_video", data.videos.list)

                        cyrizoNavigator.openActivity(VideoPlaylistActivity::class.java, args)
                    }
                })
            }
        }
    }

    fun populateVideoViews(
        video: Video,
        parentContentId: String,
        cyrizoNavigator: CyrizoNavigator,
        placeholderImageView: ImageView,
        callToActionView: View) {

        // Grid tiles have no title or duration views, so both are passed as null.
        populateVideoViews(video, parentContentId, cyrizoNavigator, null, null, placeholderImageView, callToActionView)
    }

    fun populateVideoViews(
        video: Video,
        parentContentId: String,
        fragmentSwitcher: CyrizoNavigator,
        titleTextView: TextView?,
        durationTextView: TextView?,
        placeholderImageView: ImageView,
        callToActionView: View) {

        titleTextView?.let { theTitleTextView ->
            theTitleTextView.text = video.title.value
        }

        durationTextView?.let {theDurationTextView ->
            theDurationTextView.visibility = if (!TextUtils.isEmpty(video.duration)) View.VISIBLE else View.INVISIBLE
            theDurationTextView.text = video.duration
        }

        val requestOptions = RequestOptions()
            .format(DecodeFormat.PREFER_RGB_565)
        Glide.with(placeholderImageView.context)
            .load(video.imageURL)
            .apply(requestOptions)
            .into(placeholderImageView)

        // On tap the URL is checked for YouTube first. Only when no video id is found, or parsing
        // throws, does control fall through to VideoActivity with the video parcelled.
        callToActionView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                contentAnalytics.trackEngaged(parentContentId, System.currentTimeMillis())

                // At this point, we intend to watch this video, we need to figure out, if it's an Youtube link
                try {
                    val mURL = URL(video.url)

                    if (mURL.host == null) {
                        // A Video content should have a URL with a host.
                        // In case of a YouTube URL it should be as follows:
                        // https://www.youtube.com/watch?v=******************
                        // or the short form: https://youtu.be/***********
                    }

                    var videoId: String? = null
                    // Hosts are matched exactly, so youtube.com without www, or any other host,
                    // falls through to VideoActivity.
                    when (mURL.host) {
                        "youtu.be" -> {
                            // The path must be longer than two characters, and its leading slash
                            // is dropped: a path of /abc yields abc, while /a is ignored.
                            if (!TextUtils.isEmpty(mURL.path) && mURL.path.length > 2) {
                                videoId = mURL.path.substring(1)
                            }
                        }
                        "www.youtube.com" -> {
                            // The id is the v entry of the map that splitQuery builds from the
                            // URL; a missing v leaves videoId null.
                            val params = splitQuery(mURL)
                            videoId = params["v"]
                        }
                    }

                    if (!TextUtils.isEmpty(videoId)) {
                        // A non-empty id goes to the video's watchYoutubeVideo, and return skips
                        // the VideoActivity fallback below.
                        video.watchYoutubeVideo(v.context, videoId)
                        return
                    }
                } catch (e: Exception) {
                    // Any failure, such as a malformed URL, is logged and control continues to the
                    // fallback.
                    Logger.exception(Video::class.java.simpleName, e)
                }

                // If the code didn't return in TRY Block, then we assume the URL provided is direct download
                val args = Bundle()
                args.putParcelable("cyrizo_con_extra_video", video)
                fragmentSwitcher.openActivity(VideoActivity::class.java, args)
            }
        })
    }

    fun populateImagesViews(
        images: Images,
        cyrizoNavigator: CyrizoNavigator,
        thisView: View,
        singleView: ImageView,
        doubleView: View,
        multipleView: View,
        doubleImages: Array<ImageView>,
        multipleImages: Array<ImageView>,
        currentBoundImage: Images
    ) {

        // One listener serves every image slot and finds the tapped view's index by comparing
        // views. It parcels currentBoundImage.images, not images.images, under
        // cyrizo_con_extra_images.
        val onImageClickListener = object : View.OnClickListener {
            override fun onClick(view: View) {
                contentAnalytics.trackEngaged(images.content.id, System.currentTimeMillis())

                val args = Bundle()
                args.putParcelable("cyrizo_con_extra_images", currentBoundImage.images)

                // A tap on the single view always opens the viewer at index 0.
                if (view == singleView) {
                    args.putInt("cyrizo_con_extra_index", 0)
                    cyrizoNavigator.openActivity(ImageViewerActivity::class.java, args)
                    return
                }

                // The loop runs over the multiple-layout slots. For indices that also exist in the
                // double array it accepts a hit on either array, so tapping the second double slot
                // sends index 1. The first match opens ImageViewerActivity and ends the loop.
                for (i in multipleImages.indices) {
                    if (i < doubleImages.size) {
                        if (view == doubleImages[i] || view == multipleImages[i]) {
                            args.putInt("cyrizo_con_extra_index", i)
                            cyrizoNavigator.openActivity(ImageViewerActivity::class.java, args)
                            break
                        }
                    } else {
                        if (view == multipleImages[i]) {
                            args.putInt("cyrizo_con_extra_index", i)
                            cyrizoNavigator.openActivity(ImageViewerActivity::class.java, args)
                            break
                        }
                    }
                }
            }
        }

        // Reset the views to be GONE, then show
        singleView.visibility = View.GONE
        doubleView.visibility = View.GONE
        multipleView.visibility = View.GONE

        // These options are shared by the single view and every slot, so all images are
        // center-cropped.
        val requestOptions = RequestOptions()
            .centerCrop()
            .format(DecodeFormat.PREFER_RGB_565)

        // A single image uses the dedicated single view and returns early, skipping the slot
        // arrays entirely.
        if (images.images.list.size == 1) {
            val image = images.images.list[0]
            // This is only one we are gonna make a special treatment
            singleView.visibility = View.VISIBLE

            Glide.with(thisView.context)
                .load(image.url)
                .apply(requestOptions)
                .into(singleView)

            singleView.setOnClickListener(onImageClickListener)
            return
        }

        val imageViews: Array<ImageView>

        // Exactly two images use the double layout; any other count, including zero or more images
        // than slots, uses the multiple layout.
        when (images.images.list.size) {
            2 -> {
                imageViews = doubleImages
                doubleView.visibility = View.VISIBLE
            }

            else -> {
                // Any other size
                imageViews = multipleImages
                multipleView.visibility = View.VISIBLE
            }
        }

        // This loops over every slot in the chosen layout and reads the image at the same index;
        // a slot with no image is cleared.
        for (i in imageViews.indices) {
            val imgView = imageViews[i]

            // For three images in four slots, the fourth slot gets a null model from getOrNull and
            // still receives the click listener; images beyond the last slot are not shown.
            Glide.with(thisView.context)
                .load(images.images.list.getOrNull(i)?.url)
                .apply(requestOptions)
                .into(imgView)

            imgView.setOnClickListener(onImageClickListener)
        }
    }
}
