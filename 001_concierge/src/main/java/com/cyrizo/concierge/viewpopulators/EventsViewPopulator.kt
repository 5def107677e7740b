package com.cyrizo.concierge.viewpopulators

import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.Utils
import com.cyrizo.concierge.activities.EventDetailsActivity
import com.cyrizo.concierge.models.Event
import com.cyrizo.concierge.utils.openNetworkUrl

class EventsViewPopulator {
    /**
     * Populate view with the Event information and give it a on click listener to redirect the user
     * to the Event details activity.
     * @param event Event data object
     * @param cyrizoNavigator [CyrizoNavigator] used to open the Event details activity
     * @param titleView View to contain the event title
     * @param locationView View to contain the event location
     * @param dateView View to contain the event date representation
     * @param imgHeader View to contain the event header image
     * @param eventView Parent view for *onClickListener*
     */
    fun populate(event: Event, cyrizoNavigator: CyrizoNavigator?, titleView: TextView?, locationView: TextView,
                 dateView: TextView, imgHeader: ImageView, eventView: View?,
                 addressView: TextView?, ctaView: TextView?,
                 phoneView: TextView?, descriptionView: TextView?) {

        // RGB_565 halves bitmap memory compared with ARGB_8888, at the cost of alpha and some
        // colour depth.
        val requestOptions = RequestOptions()
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
        Glide.with(imgHeader.context).load(event.coverPhotoURL).apply(requestOptions).into(imgHeader)

        // A null or empty title becomes an empty string, so a reused view never keeps an earlier
        // title.
        titleView?.text = if (!TextUtils.isEmpty(event.title.getValue())) {
            event.title.value
        } else ""

        locationView.text = if (!TextUtils.isEmpty(event.venueDescription.getValue())) {
            event.venueDescription.value
        } else ""

        dateView.text = Utils.getDateRange(event.getStartDate(), event.getEndDate())

        // Without both a parent view and a navigator no click handler is set, so the card cannot
        // open details.
        if (eventView != null && cyrizoNavigator != null) {
            eventView.setOnClickListener{
                val bundle = Bundle()
                // The event is passed as a Parcelable under this key, which the details activity
                // must read with the same key.
                bundle.putParcelable("cyrizo_con_extra_event_details", event)
                cyrizoNavigator.openActivity(EventDetailsActivity::class.java, bundle)
            }
        }

        if (addressView != null) {
            //Underline when this is shown in the Event details activity
            if (descriptionView != null) {
                val content = SpannableString(event.address)
                // The span covers the whole text, from 0 to its length.
                content.setSpan(UnderlineSpan(), 0, content.length, 0)
                addressView.text = content
            }
            else {
                addressView.text = event.address
            }
        }

        if (ctaView != null) {
            // The call-to-action is hidden but keeps its space when the event has no url; its
            // listener is still set.
            ctaView.visibility = if (!TextUtils.isEmpty(event.url)) View.VISIBLE else View.INVISIBLE
            ctaView.setOnClickListener{
                // Only a web URL is opened, and only when an app can open it.
                it.context.openNetworkUrl(event.url)
            }
        }

        if (phoneView != null) {
            if (!TextUtils.isEmpty(event.phoneNumber)) {
                //Underline when this is shown in the Event details activity
                if (descriptionView != null) {
                    val pnContent = SpannableString(event.phoneNumber)
                    pnContent.setSpan(UnderlineSpan(), 0, pnContent.length, 0)
                    phoneView.text = pnContent
                }
                else {
                    phoneView.text = event.phoneNumber
                }
            }
            else {
                // A missing phone number shows the platform's generic unknown-name string instead
                // of blank text.
                phoneView.setText(android.R.string.unknownName)
            }
        }

        if (descriptionView != null) {
            descriptionView.text = event.description.getValue()
        }
    }

    /**
     * Populate view with the Event information and give it a on click listener to redirect the user
     * to the Event details activity.
     * @param data Event data object
     * @param cyrizoNavigator [CyrizoNavigator] used to open the Event details activity
     * @param titleView View to contain the event title
     * @param locationView View to contain the event location
     * @param dateView View to contain the event date representation
     * @param imgHeader View to contain the event header image
     * @param eventView Parent view for *onClickListener*
     */
    fun populate(data: Event, cyrizoNavigator: CyrizoNavigator, titleView: TextView, locationView: TextView,
                 dateView: TextView, imgHeader: ImageView, eventView: View) {
        // List cards pass null for the detail-only views, so address, call-to-action, phone and
        // description are skipped.
        populate(data, cyrizoNavigator, titleView, locationView,
                dateView, imgHeader, eventView, null, null,
                null, null)
    }
}
