/*
 * Fills onboarding views: one overload writes a heading formatted from the first page that has a
 * non-empty title, and the other binds one page's title, description and image into the views it
 * is given. The overloads share no state, and each call writes only to the views passed in.
 */
package com.cyrizo.concierge.viewpopulators

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.cyrizo.concierge.R
import com.cyrizo.concierge.models.Onboarding
import com.cyrizo.concierge.models.OnboardingPage

import java.util.Locale

class OnboardingViewPopulator {

    fun populate(onboarding: Onboarding, titleTextView: TextView) {
        // Stays null if there are no pages or every page title is empty, and that null goes into
        // the format unchanged.
        var onBoardingTitle: String? = null

        for (page in onboarding.onboardingPages.list) {
            if (!TextUtils.isEmpty(page.title.value)) {
                onBoardingTitle = page.title.value
                break
            }
        }

        val displayedTitle = String.format(Locale.getDefault(), titleTextView.context.getString(R.string.cyrizo_con_item_template_on_boarding_title_format), onBoardingTitle)
        titleTextView.text = displayedTitle
    }

    fun populate(onboardingPage: OnboardingPage, titleTextView: TextView,
                 bodyTextView: TextView, logoImageView: ImageView) {
        titleTextView.text = onboardingPage.title.value
        bodyTextView.text = onboardingPage.description.value

        // Asks Glide to prefer RGB_565 decoding, which uses half the memory of ARGB_8888 but has
        // no alpha channel.
        val options = RequestOptions().format(DecodeFormat.PREFER_RGB_565)

        Glide.with(logoImageView.context)
                .load(onboardingPage.imageUrl)
                .apply(options)
                .into(logoImageView)
    }

}
