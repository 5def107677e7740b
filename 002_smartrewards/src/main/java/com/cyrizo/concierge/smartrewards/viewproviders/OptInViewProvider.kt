/*
 * Shows opt-in content as cards: the provider inflates the card layout, and its holder's bindData
 * fills the texts, loads the icon and optional background image with Glide, and wires the accept
 * and decline buttons. A button click reports analytics when they are present, switches the card
 * to its result state through changeStatus and shows a Snackbar with an undo action.
 * SnackbarButtonCallback saves the choice in InternalPreferences only when that Snackbar is
 * dismissed other than through undo. Every bind reads the saved choice back, so a recycled or
 * rebuilt card shows the right state.
 */
package com.cyrizo.concierge.smartrewards.viewproviders

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.support.design.widget.Snackbar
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
import com.cyrizo.concierge.smartrewards.InternalPreferences
import com.cyrizo.concierge.smartrewards.R
import com.cyrizo.concierge.smartrewards.model.OptIn
import com.cyrizo.concierge.smartrewards.model.OptInInteraction
import com.cyrizo.concierge.smartrewards.views.RoundedCornerBorderButton
import com.cyrizo.concierge.utils.clearGlideViewTarget
import com.cyrizo.concierge.viewholders.CyrizoViewHolder

/**
 * View provider that generates the Opt-in cards, whose accept and decline actions are confirmed through Snackbars.
 */
class OptInViewProvider : CyrizoViewProvider<OptIn> {

    /**
     * Null only through the deprecated no-argument constructor; every use goes through ?., so
     * analytics calls are skipped then, and the holder turns the null into the callback's track
     * flag.
     */
    private val contentAnalytics: ContentAnalytics?

    @Deprecated(
        "A new constructor has been made available which will allow for analytics support." +
                " deprecated in version 3.0.0, will be removed in version 4.0.0",
        ReplaceWith("OptInViewProvider(applicationContext)")
    )
    /**
     * The cast makes the delegation target the ContentAnalytics? constructor explicitly.
     */
    constructor() : this(null as ContentAnalytics?)
    /**
     * Builds its own ContentAnalytics from the context, so on this path analytics are always
     * present.
     */
    constructor(context: Context): this(ContentAnalytics(context))
    constructor(contentAnalytics: ContentAnalytics?) {
        this.contentAnalytics = contentAnalytics
    }

    override fun getContentType(): String = "ctn-cyrizo-optin-card"
    override fun getClassType(): Class<OptIn> = OptIn::class.java

    override fun onCreateViewHolder(parent: ViewGroup): CyrizoViewHolder<OptIn> {
        // Inflated with the parent's layout params but not attached; attachment is left to whoever
        // owns the holder.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.smartrewards_item_template_optinview, parent, false);
        return OptInViewHolder(view, contentAnalytics)
    }

    /**
     * Looks up all child views once; bindData then rewrites them for each item, so every state it
     * changes must be reset on each bind.
     */
    class OptInViewHolder(val view: View, val contentAnalytics: ContentAnalytics?): CyrizoViewHolder<OptIn>(view) {
        private val headerView = view.findViewById<TextView>(R.id.smartrewards_item_template_optinview_header)
        private val titleView = view.findViewById<TextView>(R.id.smartrewards_item_template_optinview_title)
        private val descriptionView = view.findViewById<TextView>(R.id.smartrewards_item_template_optinview_description)
        private val iconView = view.findViewById<ImageView>(R.id.smartrewards_item_template_optinview_icon)
        private val secondaryBtn = view.findViewById<TextView>(R.id.smartrewards_item_template_optinview_secondary_btn)
        private val primaryBtn = view.findViewById<TextView>(R.id.smartrewards_item_template_optinview_primary_btn)
        private val resultContainerView = view.findViewById<View>(R.id.smartrewards_item_template_optinview_result_container)
        private val resultStatusTextView = view.findViewById<TextView>(R.id.smartrewards_item_template_optinview_result_status)
        private val resultBtn = view.findViewById<RoundedCornerBorderButton>(R.id.smartrewards_item_template_optinview_result_btn)
        private val gradientView = view.findViewById<View>(R.id.smartrewards_item_template_optinview_gradient)
        private val backgroundView = view.findViewById<ImageView>(R.id.smartrewards_item_template_optinview_background_image)
        private val ctaContainerView = view.findViewById<View>(R.id.smartrewards_item_template_optinview_cta_container)

        /**
         * Snackbar anchor: the first child of the activity's content frame. Requires the card's
         * context to be an Activity itself; any other context fails this cast when the holder is
         * created.
         */
        internal val contentView = (view.context as Activity).findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

        override fun bindData(data: OptIn, cyrizoNavigator: CyrizoNavigator) {
            // Hidden on every bind, and nothing in this holder shows it again.
            resultBtn.visibility = View.GONE

            // Background Drawable
            data.backgroundColor?.let { gradientView.setBackgroundColor(data.backgroundColor) }
            // Runs after the color, so when both are set the gradient drawable replaces the solid
            // color.
            data.gradientDrawable?.let { gradientView.background = it }

            // HeaderTextView
            headerView.text = data.header.value

            // Card Title
            titleView.text = data.title.value

            // Explanation
            descriptionView.text = data.explanation.value

            // Setup Card Icon
            iconView.visibility = View.GONE
            // Tied to the view, so a new bind cancels the previous item's load.
            Glide.with(iconView.context).load(data.icon).into(object : CustomViewTarget<ImageView, Drawable>(iconView) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    iconView.visibility = View.VISIBLE
                    iconView.setImageDrawable(resource)
                }

                override fun onResourceCleared(placeholder: Drawable?) { iconView.setImageDrawable(placeholder) }
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    Logger.appendTag(OPTIN_CARD_TAG).e(iconView.context.getString(R.string.smartrewards_image_error))
                    iconView.visibility = View.GONE
                }
            })

            // Reset before any background load, since a recycled holder may keep the 0.6 alpha
            // and the image of an earlier item.
            gradientView.alpha = 1f
            backgroundView.visibility = View.GONE

            // Restores the saved choice: a card accepted or declined earlier binds straight into
            // its result text, otherwise the buttons show.
            changeStatus(InternalPreferences.isContentEngaged(view.context, data.content.id))

            // Setup Card Image
            if(!data.backgroundImage.isNullOrEmpty()) {

                // Full size: the hidden view has no size to wait for.
                Glide.with(iconView.context).load(data.backgroundImage)
                    .apply(RequestOptions().centerCrop().override(Target.SIZE_ORIGINAL))
                    .into(object : CustomViewTarget<ImageView, Drawable>(backgroundView) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        backgroundView.visibility = View.VISIBLE
                        // Dims the gradient overlay to 60% opacity so the loaded image shows
                        // through it.
                        gradientView.alpha = .6f
                        backgroundView.setImageDrawable(resource)
                    }

                    override fun onResourceCleared(placeholder: Drawable?) { backgroundView.setImageDrawable(placeholder) }
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        Logger.appendTag(OPTIN_CARD_TAG).e(iconView.context.getString(R.string.smartrewards_image_error))
                        // Restores the opaque overlay so a failed load looks the same as a card
                        // without an image.
                        gradientView.alpha = 1f
                        backgroundView.visibility = View.GONE
                    }
                })
            } else {
                // Reached only when the item has no background image; the view stays GONE and the
                // overlay opaque from the reset above.
                backgroundView.clearGlideViewTarget()
            }

            // INVISIBLE rather than GONE, so a card without this button keeps its layout space.
            primaryBtn.visibility = View.INVISIBLE

            // Configure Primary Button
            if (data.primaryButton.label != null) {
                primaryBtn.visibility = View.VISIBLE
                primaryBtn.text = data.primaryButton.label.value
                primaryBtn.setBackgroundColor(data.primaryButton.color)

                primaryBtn.setOnClickListener {
                    // Accepting reports both engaged and fulfilled; declining below reports
                    // engaged only.
                    contentAnalytics?.trackEngaged(data.content)
                    contentAnalytics?.trackFulfilled(data.content)
                    // The card changes at once, but the choice is only saved when the Snackbar is
                    // dismissed.
                    changeStatus(OptInInteraction.ENGAGED_ACCEPTED)

                    Snackbar.make(contentView, data.primaryButton.label.value, Snackbar.LENGTH_SHORT).apply {
                        setAction(R.string.smartrewards_undo) {
                            // Undo only resets the view; the dismissal then arrives as
                            // DISMISS_EVENT_ACTION, so the callback saves nothing, while analytics
                            // already sent by the click stay sent.
                            changeStatus(OptInInteraction.NOT_ENGAGED)
                        }
                        // The click has tracked engagement when analytics are present; only
                        // without them does the dismissal track it.
                        addCallback(SnackbarButtonCallback(data.content.id, track = contentAnalytics == null))
                        show()
                    }
                }
            }

            // Same rule as the primary button: invisible unless the item has a label.
            secondaryBtn.visibility = View.INVISIBLE
            // Configure Secondary Button
            if (data.secondaryButton.label != null) {
                secondaryBtn.visibility = View.VISIBLE
                secondaryBtn.text = data.secondaryButton.label.value

                // Decline listener; it sets no button color and reports no fulfillment.
                secondaryBtn.setOnClickListener {
                    contentAnalytics?.trackEngaged(data.content)
                    changeStatus(OptInInteraction.ENGAGED_DECLINED)

                    Snackbar.make(contentView, data.secondaryButton.label.value, Snackbar.LENGTH_SHORT).apply {
                        setAction(R.string.smartrewards_undo) {
                            changeStatus(OptInInteraction.NOT_ENGAGED)
                        }
                        // Declines are stored as ENGAGED_DECLINED with track = false, because the
                        // click already reported trackEngaged.
                        addCallback(SnackbarButtonCallback(data.content.id, track = false, affirmAction = false))
                        show()
                    }
                }
            }
        }

        /**
         * Any state other than NOT_ENGAGED hides the buttons and shows result text: the pending
         * text for ENGAGED_ACCEPTED and the reject text for every other engaged state.
         */
        internal fun changeStatus(engaged: OptInInteraction) {
            if(engaged != OptInInteraction.NOT_ENGAGED) {
                resultContainerView.visibility = View.VISIBLE
                ctaContainerView.visibility = View.GONE
                resultStatusTextView.text = if(engaged == OptInInteraction.ENGAGED_ACCEPTED)
                    view.context.getString(R.string.smartrewards_item_template_optinview_pending) else
                    view.context.getString(R.string.smartrewards_item_template_optinview_reject)
            } else {
                // Not engaged: show the call-to-action buttons again
                resultContainerView.visibility = View.GONE
                ctaContainerView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Opening a push for this card does nothing.
     */
    override fun onPushOpened(model: OptIn, cyrizoNavigator: CyrizoNavigator) { /* No-Op */ }

    /**
     * SnackbarButtonCallback records the opt-in interaction in InternalPreferences when the Snackbar
     * is dismissed other than through its action, and optionally tracks the engagement.
     */
    class SnackbarButtonCallback
        /**
         * Defaults mean "accepted and tracked"; the accept button overrides only track, and the
         * decline button overrides both.
         */
        internal constructor(private val contentId: String,
                             private val track: Boolean = true,
                             private val affirmAction: Boolean = true): Snackbar.Callback() {

        override fun onDismissed(snackbar: Snackbar?, event: Int) {
            // Detaches itself first, so this instance handles only one dismissal.
            snackbar?.removeCallback(this)
            // Every other reason saves the choice, for example the LENGTH_SHORT timeout or a
            // swipe; only a tap on undo skips it.
            if(event != DISMISS_EVENT_ACTION) {
                snackbar?.let {
                    val optInInteraction = if(affirmAction) OptInInteraction.ENGAGED_ACCEPTED else OptInInteraction.ENGAGED_DECLINED
                    // Stored under the content id with the Snackbar's context; a null Snackbar
                    // saves nothing.
                    InternalPreferences.engageContent(it.context, contentId, optInInteraction)

                    // Track the engagement and flush it shortly after
                    if(track) {
                        // A fresh tracker is made here because this path runs only when the holder
                        // had no ContentAnalytics.
                        val tracker = ContentAnalytics(it.context)
                        tracker.trackEngaged(contentId)
                        // onDismissed runs on the main thread, so this Handler posts the flush to
                        // the main looper 500 ms later.
                        Handler().postDelayed({
                            tracker.flush(null, true)
                        }, 500L)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Tag for the error log written when either the icon or the background image fails to
         * load.
         */
        const val OPTIN_CARD_TAG = "OptInCardTag"
    }
}
