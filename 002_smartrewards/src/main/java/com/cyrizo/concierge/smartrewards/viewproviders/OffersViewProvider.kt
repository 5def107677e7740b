/*
 * Renders an offers card whose layout depends on how many offers it holds: an empty message for
 * none, one offer filling the card for one, and a horizontally paged list for more.
 * OffersViewHolder picks the mode on each bind. For one offer it fills the card itself through
 * configureView; for several it hands the list to OffersRecyclerAdapter, which calls the same
 * configureView for each item. configureView loads the banner with Glide, sets the texts and
 * installs a click listener that reports engagement to the optional ContentAnalytics and passes
 * the offer to the user action handler. Opening from a push goes straight to OfferActivity, but
 * only when exactly one offer is present.
 */
package com.cyrizo.concierge.smartrewards.viewproviders

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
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
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.UserActionHandler
import com.cyrizo.concierge.smartrewards.R
import com.cyrizo.concierge.smartrewards.activities.OfferActivity
import com.cyrizo.concierge.smartrewards.model.Offer
import com.cyrizo.concierge.smartrewards.model.Offers
import com.cyrizo.concierge.smartrewards.useractionhandlers.OfferUserActionHandler
import com.cyrizo.concierge.smartrewards.utils.ViewHelper
import com.cyrizo.concierge.utils.clearGlideViewTarget
import com.cyrizo.concierge.viewholders.CyrizoViewHolder

/**
 * [OffersViewProvider] is a view builder for content of type [CONTENT_TYPE].
 */
class OffersViewProvider(private val contentAnalytics: ContentAnalytics?, val userActionHandler: UserActionHandler<Offer>) : CyrizoViewProvider<Offers> {

    /**
     * Together with the content type string below, this model class identifies the content this
     * provider builds views for.
     */
    override fun getClassType(): Class<Offers> = Offers::class.java

    override fun getContentType(): String = CONTENT_TYPE

    /**
     * Each context constructor creates its own ContentAnalytics from the context; this one also
     * falls back to OfferUserActionHandler for taps.
     */
    constructor(context: Context) : this(ContentAnalytics(context), OfferUserActionHandler())

    constructor(context: Context, userActionHandler: UserActionHandler<Offer>) : this(ContentAnalytics(context), userActionHandler)

    /**
     * With analytics null, the safe call in the click listener skips trackEngaged, so taps still
     * reach the handler but no engagement is reported.
     */
    @Deprecated(message = "A new constructor has been made available which will allow for analytics support. deprecated in version 3.0.0, will be removed in version 4.0.0", replaceWith = ReplaceWith("OffersViewProvider(applicationContext)"))
    constructor() : this(null, OfferUserActionHandler())

    override fun onCreateViewHolder(parent: ViewGroup): CyrizoViewHolder<Offers> {
        // Inflating with attachToRoot false lets the parent supply layout params while the view
        // itself stays unattached, as a holder's view must be.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.smartrewards_item_template_offers, parent, false)
        return OffersViewHolder(view, contentAnalytics, userActionHandler)
    }

    /**
     * A null list, zero offers or several offers open nothing. For exactly one, both the offer and
     * the handler go into the bundle, so OfferActivity reads them back under its own extra keys.
     */
    override fun onPushOpened(model: Offers, cyrizoNavigator: CyrizoNavigator) {
        if (model.offers != null && model.offers.size == 1) {
            val bundle = Bundle()
            bundle.putParcelable(OfferActivity.EXTRA_OFFER_DETAILS, model.offers[0])
            bundle.putParcelable(OfferActivity.EXTRA_USER_ACTION_HANDLER, userActionHandler)
            cyrizoNavigator.openActivity(OfferActivity::class.java, bundle)
        }
    }

    companion object {
        const val CONTENT_TYPE = "ctn-cyrizo-offers-card"
        const val OFFERS_CARD_TAG = "OffersCardTag"

        /**
         * Views are looked up by id below offerView, so the same method works on the whole card
         * root in single mode and on each item root in the list.
         */
        private fun configureView(data: Offer, offerView: View, userActionHandler: UserActionHandler<Offer>, cyrizoNavigator: CyrizoNavigator, contentAnalytics: ContentAnalytics?) {
            val bannerView: ImageView = offerView.findViewById(R.id.smartrewards_item_template_offer_banner)
            val headerView: TextView = offerView.findViewById(R.id.smartrewards_item_template_offer_header)
            val titleView: TextView = offerView.findViewById(R.id.smartrewards_item_template_offer_title)
            val subtitleView: TextView = offerView.findViewById(R.id.smartrewards_item_template_offer_subtitle)

            // An empty or null banner skips the image request and shows the broken-image icon, the
            // same icon used when loading fails. The request is tied to the banner view, so a new
            // bind cancels the load of the offer it showed before.
            if (!TextUtils.isEmpty(data.banner)) {
                Glide.with(bannerView.context)
                        .load(data.banner)
                        .apply(RequestOptions().centerCrop())
                        .into(object : CustomViewTarget<ImageView, Drawable>(bannerView) {
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                Logger.appendTag(OFFERS_CARD_TAG).e(bannerView.context.getString(R.string.smartrewards_image_error))
                                bannerView.setImageResource(android.R.drawable.ic_menu_report_image) // Show an image with the "broken image" symbol
                            }

                            // The banner lets go of the drawable, whose bitmap Glide may reuse
                            // once it clears the request.
                            override fun onResourceCleared(placeholder: Drawable?) {
                                bannerView.setImageDrawable(placeholder)
                            }

                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                bannerView.setImageDrawable(resource)
                            }
                        })
            } else {
                bannerView.clearGlideViewTarget()
                bannerView.setImageResource(android.R.drawable.ic_menu_report_image) // Show an image with the "broken image" symbol
            }
            // All three texts are reassigned on every bind, which overwrites whatever a recycled
            // view showed before.
            headerView.text = data.header.value
            titleView.text = data.title.value
            subtitleView.text = data.subtitle.value

            // The listener captures this offer and replaces any earlier one, so a recycled view
            // always reports the offer it now shows.
            offerView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    contentAnalytics?.trackEngaged(data.content)
                    // The action id passed to the handler is always TAPPED_TILE, for both the
                    // single card and each card in the list.
                    userActionHandler.onUserAction(OfferUserActionHandler.TAPPED_TILE, data, cyrizoNavigator)
                }
            })
        }
    }

    /**
     * The three children are found once, when the holder is created, and are reused across binds.
     */
    class OffersViewHolder(val view: View, val contentAnalytics: ContentAnalytics?, val userActionHandler: UserActionHandler<Offer>) : CyrizoViewHolder<Offers>(view) {

        private val recycler: RecyclerView = view.findViewById(R.id.smartrewards_item_template_offers_recyclerView)
        private val single: View = view.findViewById(R.id.smartrewards_item_template_offers_single)
        private val emptyView: View = view.findViewById(R.id.smartrewards_item_template_offers_emptyTxt)

        override fun bindData(data: Offers, cyrizoNavigator: CyrizoNavigator) {
            // All three start hidden so that exactly one becomes visible below, even when a
            // recycled holder changes mode, for example from a list of three offers to a single
            // one.
            recycler.visibility = View.GONE
            single.visibility = View.GONE
            emptyView.visibility = View.GONE
            // Only a single offer makes the whole card open it.
            view.setOnClickListener(null)
            // Every offer takes the card's content, so a tap on any offer reports the card's
            // content to analytics. This changes the offer objects in the list itself.
            data.offers.forEach { it.content = data.content }
            when (data.offers.size) {
                0 -> { // No offers available
                    emptyView.visibility = View.VISIBLE
                }
                1 -> { // Show the offer
                    single.visibility = View.VISIBLE
                    configureView(data.offers[0], view, userActionHandler, cyrizoNavigator, contentAnalytics)
                }
                else -> { // In case of multiple offers we need to populate a recyclerview
                    recycler.visibility = View.VISIBLE
                    // A new layout manager and adapter are set on each bind, so the list shows the
                    // current offers without any notify calls.
                    recycler.layoutManager = LinearLayoutManager(recycler.context, LinearLayoutManager.HORIZONTAL, false)
                    recycler.adapter = OffersRecyclerAdapter(data.offers, cyrizoNavigator, userActionHandler, contentAnalytics)

                    recycler.onFlingListener = null // A snap helper cannot be attached while a fling listener is already set
                    // A new snap helper is created on every bind. It attaches only because the
                    // previous helper's fling listener was cleared above; otherwise the attach
                    // call would throw.
                    val snapHelper = PagerSnapHelper()
                    snapHelper.attachToRecyclerView(recycler)
                }
            }
        }

    }

    /**
     * The adapter keeps the list exactly as given and never changes it, so the item count always
     * equals offers.size.
     */
    class OffersRecyclerAdapter(private val offers: List<Offer>, private val cyrizoNavigator: CyrizoNavigator, private val userActionHandler: UserActionHandler<Offer>, private val contentAnalytics: ContentAnalytics?) : RecyclerView.Adapter<OffersRecyclerAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.smartrewards_item_template_offer, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return offers.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each item is bound through configureView on its own root, so every page gets its own
            // banner request and click listener.
            configureView(offers[position], holder.view, userActionHandler, cyrizoNavigator, contentAnalytics)
        }

        class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            init {
                // The width set in the XML is replaced once per created holder, not on each bind.
                // This needs the layout params that inflating with the parent provides.
                view.layoutParams.width = ViewHelper.cardPeekWidth(view.context)
            }
        }

    }

}
