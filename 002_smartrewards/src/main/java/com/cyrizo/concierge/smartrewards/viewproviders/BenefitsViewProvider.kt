/*
 * Renders a card of benefits inside a host list. The provider reports a content type and model
 * class, inflates the card layout and hands each bind to a view holder. The holder chooses one of
 * three layouts by how many benefits there are: an empty message, one inline benefit, or a
 * horizontal carousel that snaps page by page, whose adapter fills each page. Both the single and
 * carousel paths fill their views through the shared companion function configureView, which sets
 * the texts, gradient, optional primary button and an asynchronously loaded source image.
 */
package com.cyrizo.concierge.smartrewards.viewproviders

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.UserActionHandler
import com.cyrizo.concierge.smartrewards.R
import com.cyrizo.concierge.smartrewards.model.Benefit
import com.cyrizo.concierge.smartrewards.model.Benefits
import com.cyrizo.concierge.smartrewards.useractionhandlers.BenefitUserActionHandler
import com.cyrizo.concierge.smartrewards.utils.ViewHelper
import com.cyrizo.concierge.smartrewards.views.RoundedCornerBorderButton
import com.cyrizo.concierge.utils.clearGlideViewTarget
import com.cyrizo.concierge.viewholders.CyrizoViewHolder

/**
 * The analytics object may be null, in which case button taps still reach the action handler but
 * nothing is tracked.
 */
class BenefitsViewProvider(
    private val contentAnalytics: ContentAnalytics?,
    val userActionHandler: UserActionHandler<Benefit>
    ) : CyrizoViewProvider<Benefits> {

    /**
     * Builds analytics from the context and uses the default BenefitUserActionHandler.
     */
    constructor(context: Context): this(ContentAnalytics(context),
        BenefitUserActionHandler()
    )

    /**
     * Same as above but with a caller-supplied handler for button taps.
     */
    constructor(context: Context, userActionHandler: UserActionHandler<Benefit>):
            this(ContentAnalytics(context), userActionHandler)


    @Deprecated(
        message = "A new constructor has been made available which will allow for analytics support. deprecated in version 3.0.0, will be removed in version 4.0.0",
        replaceWith = ReplaceWith("BenefitsViewProvider(applicationContext)"),
        level = DeprecationLevel.WARNING
    )
    /**
     * Passes null analytics, so engaged and fulfilled events are never reported for cards built
     * this way.
     */
    constructor(): this(null, BenefitUserActionHandler())

    override fun getContentType()
        = "ctn-cyrizo-benefits-card"

    override fun getClassType()
        = Benefits::class.java

    /**
     * Inflates without attaching to the parent, which is used only for layout params; analytics
     * and handler are passed on so every holder shares them.
     */
    override fun onCreateViewHolder(parent: ViewGroup): CyrizoViewHolder<Benefits> {
        return BenefitsViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.smartrewards_item_template_benefits,parent, false), contentAnalytics, userActionHandler)
    }

    /**
     * Opening a push for this content does nothing here.
     */
    override fun onPushOpened(model: Benefits, cyrizoNavigator: CyrizoNavigator) {
    }

    class BenefitsViewHolder(val view: View, val contentAnalytics: ContentAnalytics?, val userActionHandler: UserActionHandler<Benefit>) :
        CyrizoViewHolder<Benefits>(view) {

        /**
         * Exactly one of these three containers is made visible on each bind, chosen by the
         * benefit count.
         */
        private val recycler: RecyclerView = view.findViewById(R.id.smartrewards_item_template_benefits_recyclerView)
        private val single: View = view.findViewById(R.id.smartrewards_item_template_benefits_single)
        private val emptyView: View = view.findViewById(R.id.smartrewards_item_template_benefits_emptyTxt)

        override fun bindData(data: Benefits, cyrizoNavigator: CyrizoNavigator) {

            // Mutates each benefit so it carries the card's content; the button's click listener
            // reports analytics with this value, so it must be set before configureView runs.
            data.benefits.forEach { it.content = data.content }
            // Holders are reused, so all three containers are hidden first; otherwise a layout
            // from an earlier bind could stay visible next to the new one.
            recycler.visibility = View.GONE
            single.visibility = View.GONE
            emptyView.visibility = View.GONE
            // For example, an empty list shows only the empty message, one benefit fills the
            // single layout, and three benefits become a three-page carousel.
            when (data.benefits.size) {
                0 -> {
                    emptyView.visibility = View.VISIBLE
                }
                1 -> {
                    single.visibility = View.VISIBLE
                    // configureView looks up its views by id from the whole card view, so the
                    // single layout must contain the same benefit ids as the carousel page layout.
                    configureView(data.benefits[0], view, contentAnalytics, cyrizoNavigator, userActionHandler)
                }
                else -> {
                    recycler.visibility = View.VISIBLE
                    // A fresh layout manager and adapter are set on every bind, so the carousel
                    // never keeps pages from a previous card.
                    recycler.layoutManager = LinearLayoutManager(recycler.context, LinearLayoutManager.HORIZONTAL, false)
                    recycler.adapter = BenefitRecyclerAdapter(data.benefits, contentAnalytics, cyrizoNavigator, userActionHandler)
                    // A snap helper cannot be attached while another fling listener is set
                    recycler.onFlingListener = null
                    val snapHelper = PagerSnapHelper()
                    snapHelper.attachToRecyclerView(recycler)
                }
            }
        }
    }

    /**
     * Each page is bound with the same navigator, analytics and handler that the card holder
     * received.
     */
    class BenefitRecyclerAdapter(val benefits: List<Benefit>, val contentAnalytics: ContentAnalytics?, val cyrizoNavigator: CyrizoNavigator, val userActionHandler: UserActionHandler<Benefit>) : RecyclerView.Adapter<BenefitRecyclerAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
                = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.smartrewards_item_template_benefit, parent, false))

        override fun getItemCount(): Int = benefits.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            configureView(benefits[position], holder.view, contentAnalytics, cyrizoNavigator, userActionHandler)
        }


        class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            init {
                // Narrows each page to the peek width so the next card shows at the edge;
                // layoutParams exists here because inflation was given the parent.
                view.layoutParams.width = ViewHelper.cardPeekWidth(view.context)
            }
        }
    }

    companion object {

        const val BENEFITS_CARD_TAG = "BenefitsCardTag"

        /**
         * Fills one benefit layout; it is used for both the single view and each carousel page, so
         * every view state it touches is set on each call to undo the previous bind.
         */
        private fun configureView(data: Benefit,
                                  view: View,
                                  contentAnalytics: ContentAnalytics?,
                                  cyrizoNavigator: CyrizoNavigator,
                                  userActionHandler: UserActionHandler<Benefit>
        ){
            val gradient = view.findViewById<View>(R.id.smartrewards_benefit_gradient)
            val headerTV = view.findViewById<TextView>(R.id.smartrewards_benefit_header)
            val titleTV = view.findViewById<TextView>(R.id.smartrewards_benefit_title)
            val descriptionTV = view.findViewById<TextView>(R.id.smartrewards_benefit_description)
            val sourceTV = view.findViewById<TextView>(R.id.smartrewards_benefit_source)
            val sourceIV = view.findViewById<ImageView>(R.id.smartrewards_benefit_sourceImg)
            val primaryButton = view.findViewById<RoundedCornerBorderButton>(R.id.smartrewards_benefit_primaryBtn)

            gradient.background = data.gradientDrawable
            // TextUtils.isEmpty treats null and "" alike, so a missing header removes the header
            // view from the layout.
            if (!TextUtils.isEmpty(data.header)) {
                headerTV.visibility = View.VISIBLE
                headerTV.text = data.header
            } else {
                headerTV.visibility = View.GONE
            }
            titleTV.text = data.title.value
            descriptionTV.text = data.explanation.value
            // INVISIBLE keeps the button's space so the layout does not shift; it becomes visible
            // only when the action, its label, the label text and the action URL are all present.
            primaryButton.visibility = View.INVISIBLE
            data.primaryButton?.let { action ->
                action.label?.let { label ->
                    if (!TextUtils.isEmpty(label.value) && !TextUtils.isEmpty(action.actionURL)) {
                        primaryButton.visibility = View.VISIBLE
                        primaryButton.setText(label.value)
                        primaryButton.setColor(action.color)
                        // A click first hands the benefit to the action handler with TAPPED_LEARN_MORE.
                        // Only then are both engaged and fulfilled reported for the shared card
                        // content.
                        primaryButton.setOnClickListener {
                            userActionHandler.onUserAction(BenefitUserActionHandler.TAPPED_LEARN_MORE, data, cyrizoNavigator)
                            contentAnalytics?.trackEngaged(data.content)
                            contentAnalytics?.trackFulfilled(data.content)
                        }
                    }
                }
            }
            // Source text is always set, even if the value is null.
            sourceTV.text = data.source
            if (!TextUtils.isEmpty(data.sourceImage)) {
                // Stays hidden until the image has loaded
                sourceIV.visibility = View.GONE
                // Loads the source image with Glide into a target tied to the image view.
                Glide.with (sourceIV.context)
                    .load(data.sourceImage)
                    .into(object : CustomViewTarget<ImageView, Drawable>(sourceIV){
                        // Tied to the view, so a new bind cancels the previous load. A cleared
                        // load lets go of its drawable; the view keeps its visibility.
                        override fun onResourceCleared(placeholder: Drawable?) {
                            sourceIV.setImageDrawable(placeholder)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // Logs a failed load under BENEFITS_CARD_TAG and leaves the image
                            // hidden.
                            Logger.appendTag(BENEFITS_CARD_TAG).e(sourceIV.context.getString(R.string.smartrewards_image_error))
                            sourceIV.visibility = View.GONE
                        }

                        // The view appears only once a drawable has arrived.
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            sourceIV.visibility = View.VISIBLE
                            sourceIV.setImageDrawable(resource)
                        }
                    })
            } else {
                // Without an image URL, any pending load for this view is cleared, so a late
                // result from an earlier bind cannot appear.
                sourceIV.clearGlideViewTarget()
                sourceIV.visibility = View.GONE
            }
        }
    }
}
