/*
 * Binds a reward confirmation card into a recycled list row. The provider reports the model class
 * and content-type string, inflates the reward template layout, and hands each holder the optional
 * analytics instance. On every bind the holder resets its texts and visibilities, then starts
 * Glide loads for the icon and background whose targets show each image when it arrives. It also
 * wires the primary button to record engagement and fulfilment before opening a URL action.
 * Opening the app from a push needs no work here.
 */
package com.cyrizo.concierge.smartrewards.viewproviders

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.smartrewards.R
import com.cyrizo.concierge.smartrewards.model.Confirmation
import com.cyrizo.concierge.smartrewards.views.RoundedCornerBorderButton
import com.cyrizo.concierge.utils.clearGlideViewTarget
import com.cyrizo.concierge.viewholders.CyrizoViewHolder

/**
 * Handles binding the [Confirmation] card.
 */
class ConfirmationViewProvider(
    private var contentAnalytics: ContentAnalytics?
) : CyrizoViewProvider<Confirmation> {

    /**
     * Constructor to allow the View Provider to support Analytics.
     * @param context [Context] This can be the applications Context.
     */
    constructor(context: Context) : this(ContentAnalytics(context))

    @Deprecated(
        "A new constructor has been made available which will allow for analytics " +
            "support. Deprecated in version 3.0.0, will be removed in version 4.0.0",
        replaceWith = ReplaceWith("ConfirmationViewProvider(applicationContext)")
    )
    /**
     * With no analytics instance, every tracking call in the holder is skipped through its safe
     * calls, so the button still navigates.
     */
    constructor() : this(null as ContentAnalytics?)

    override fun getClassType(): Class<Confirmation> {
        return Confirmation::class.java
    }

    override fun getContentType(): String {
        // Fixed identifier this provider reports for Confirmation content; it is paired with the
        // class returned by getClassType.
        return "ctn-cyrizo-reward-confirmation-card"
    }

    override fun onCreateViewHolder(parent: ViewGroup): CyrizoViewHolder<Confirmation> {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to the list.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.smartrewards_item_template_reward, parent, false)
        return ConfirmationViewHolder(view, contentAnalytics)
    }

    override fun onPushOpened(model: Confirmation, cyrizoNavigator: CyrizoNavigator) {
        // No action required when the app is opened after push.
    }

    /**
     * [CyrizoViewHolder] implementation of [Confirmation].
     */
    class ConfirmationViewHolder(
        val view: View,
        val contentAnalytics: ContentAnalytics?
    ) : CyrizoViewHolder<Confirmation>(view) {
        /**
         * Views are looked up once per holder and reused on every bind, so bindData must set every
         * view state it depends on.
         */
        private val headerView = view.findViewById<TextView>(R.id.smartrewards_item_template_reward_header)
        private val titleView = view.findViewById<TextView>(R.id.smartrewards_item_template_reward_title)
        private val descriptionView = view.findViewById<TextView>(R.id.smartrewards_item_template_reward_description)
        private val iconView = view.findViewById<ImageView>(R.id.smartrewards_item_template_reward_icon)
        private val ctaContainerView = view.findViewById<View>(R.id.smartrewards_item_template_reward_cta_container)
        private val resultStatusView = view.findViewById<TextView>(R.id.smartrewards_item_template_reward_result_status)
        private val resultButton = view.findViewById<RoundedCornerBorderButton>(R.id.smartrewards_item_template_reward_result_btn)
        private val backgroundView = view.findViewById<ImageView>(R.id.smartrewards_item_template_reward_background_image)
        private val gradientView = view.findViewById<View>(R.id.smartrewards_item_template_reward_gradient)
        override fun bindData(
            data: Confirmation,
            cyrizoNavigator: CyrizoNavigator
        ) {
            // The solid colour is set first and a gradient drawable, when present, then replaces
            // it, so the gradient wins when both exist.
            if (data.backgroundColor != null) {
                gradientView.setBackgroundColor(data.getBackgroundColor())
            }
            data.getGradientDrawable()?.let {
                gradientView.background = it
            }
            // Null fields fall back to empty text so a recycled row never shows the previous
            // card's strings.
            headerView.text = data.header?.value ?: ""
            titleView.text = data.title?.value ?: ""
            descriptionView.text = data.explanation?.value ?: ""
            resultStatusView.text = data.rewardStatus ?: ""
            // The icon stays hidden until Glide delivers it, so a recycled holder never shows the
            // previous card's icon while loading; with no icon URL it stays hidden. Each request is
            // tied to its view, so a new bind cancels the previous card's load.
            if (!data.icon.isNullOrEmpty()) {
                iconView.visibility = View.GONE
                Glide.with(iconView.context)
                    .load(data.icon)
                    .into(object : CustomViewTarget<ImageView, Drawable>(iconView) {
                        // The view lets go of the drawable, whose bitmap Glide may reuse once cleared.
                        override fun onResourceCleared(placeholder: Drawable?) {
                            iconView.setImageDrawable(placeholder)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // The failure is only logged under the card tag and the icon stays
                            // hidden; the error drawable is not shown.
                            Logger.appendTag(CONFIRMATION_CARD_TAG)
                                .e(iconView.context.getString(R.string.smartrewards_image_error))
                            iconView.visibility = View.GONE
                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            iconView.visibility = View.VISIBLE
                            iconView.setImageDrawable(resource)
                        }
                    })
            } else {
                // With no URL, any load still pending on this view is cleared so an earlier card's
                // icon cannot arrive late.
                iconView.clearGlideViewTarget()
                iconView.visibility = View.GONE
            }
            // Defaults before the background load: the CTA container is always hidden, the
            // gradient fully opaque and the background hidden. Only a successful load changes the
            // last two.
            ctaContainerView.visibility = View.GONE
            gradientView.alpha = 1.0f
            backgroundView.visibility = View.GONE
            if (!data.backgroundImage.isNullOrEmpty()) {
                val options = RequestOptions()
                options.centerCrop()
                // Full size: the hidden view has no size to wait for.
                options.override(Target.SIZE_ORIGINAL)
                Glide.with(iconView.context)
                    .load(data.backgroundImage)
                    .apply(options)
                    .into(object : CustomViewTarget<ImageView, Drawable>(backgroundView) {
                        override fun onResourceCleared(placeholder: Drawable?) {
                            backgroundView.setImageDrawable(placeholder)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            Logger.appendTag(CONFIRMATION_CARD_TAG)
                                .e(iconView.context.getString(R.string.smartrewards_image_error))
                            gradientView.alpha = 1.0f
                            backgroundView.visibility = View.GONE
                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            backgroundView.visibility = View.VISIBLE
                            // The gradient drops to 60% opacity so the image shows through it; a
                            // failed load restores full opacity and hides the image.
                            gradientView.alpha = 0.6f
                            backgroundView.setImageDrawable(resource)
                        }
                    })
            } else {
                // No background URL: clears any pending request so a previous card's image cannot
                // appear on this row.
                backgroundView.clearGlideViewTarget()
            }
            // INVISIBLE rather than GONE keeps the button's space in the layout. It becomes
            // visible only when a primary button with a label is present.
            resultButton.visibility = View.INVISIBLE
            data.primaryButton?.let { primaryButton ->
                primaryButton.label?.let {
                    resultButton.visibility = View.VISIBLE
                    resultButton.setText(it.value)
                    resultButton.setColor(primaryButton.getColor())
                    resultButton.setOnClickListener {
                        // Each click records engaged and then fulfilled before any navigation, so
                        // both events fire even for action types that do nothing.
                        contentAnalytics?.trackEngaged(data.getContent())
                        contentAnalytics?.trackFulfilled(data.getContent())
                        // A null action type becomes an empty string that matches no branch; only
                        // "URL" opens the action, other types are tracked only.
                        when (primaryButton.actionType ?: "") {
                            "URL" -> {
                                cyrizoNavigator.openUrl(primaryButton.action)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Tag added to the logger for both image-load error messages.
         */
        const val CONFIRMATION_CARD_TAG = "ConfirmationCardTag"
    }
}
