package com.cyrizo.concierge.viewproviders

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.commons.library.utils.Utilities
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.R
import com.cyrizo.concierge.UserActionHandler
import com.cyrizo.concierge.activities.SimpleCardDetailActivity
import com.cyrizo.concierge.models.SimpleCard
import com.cyrizo.concierge.utils.getGlideImageTarget
import com.cyrizo.concierge.utils.setStreamLineWebViewStyle
import com.cyrizo.concierge.viewactionhandlers.SimpleCardUserActionHandler
import com.cyrizo.concierge.viewholders.CyrizoViewHolder

/**
 * This class can be used to construct a Simple Card: image, header, title and description, the
 * whole card acting on its link.
 *
 * The users of the default card viewprovider is strongly advised to add SimpleCardDetailActivity
 * to their AndroidManifest.xml in order visualize the full card detail (full card)
 */
class SimpleCardViewProvider(
        private val contentAnalytics: ContentAnalytics?,
        private val userActionHandler: UserActionHandler<SimpleCard>) : CyrizoViewProvider<SimpleCard> {
    companion object {
        /**
         * The content type assigned to a simple card data model
         */
        const val CONTENT_TYPE = "concierge-card-link"

        /**
         * The tag passed to the Glide image target of the banner.
         */
        const val SIMPLE_CARD_TAG = "SimpleCardTag"

        /**
         * Binds one card into an inflated item view. Empty parts are hidden.
         */
        private fun configureView(data: SimpleCard,
                                  simpleCardView: View,
                                  userActionHandler: UserActionHandler<SimpleCard>,
                                  cyrizoNavigator: CyrizoNavigator,
                                  contentAnalytics: ContentAnalytics?) {
            val imgBanner: ImageView = simpleCardView.findViewById(R.id.cyrizo_streamline_link_imgHeader)
            val txtHeader: TextView = simpleCardView.findViewById(R.id.cyrizo_streamline_link_header)
            val txtTitle: TextView = simpleCardView.findViewById(R.id.cyrizo_streamline_link_title)
            val wvDescription: WebView = simpleCardView.findViewById(R.id.cyrizo_streamline_link_description)

            // The banner is shown by the Glide target once the image loads.
            imgBanner.visibility = View.GONE
            // A null image, or one with a null value, gives a null url.
            val imgUrl = data.image?.value
            // For a null or empty url no request is made, and the banner stays gone.
            if (!imgUrl.isNullOrEmpty()) {
                // Glide.with on the view's context ties the request to that context's lifecycle.
                Glide.with(imgBanner.context)
                        .load(imgUrl)
                        .apply(RequestOptions().centerCrop())
                        .into(imgBanner.getGlideImageTarget(SIMPLE_CARD_TAG))
            }

            val header = data.header?.value
            // The header is hidden when null or empty, while the title below is always shown, with
            // its text cleared when null.
            txtHeader.visibility = if (header.isNullOrEmpty()) View.GONE else View.VISIBLE
            txtHeader.text = header
            txtTitle.text = data.title?.value

            val description = data.description?.value
            // A null or empty description hides the web view, so the card keeps no blank gap.
            if (description.isNullOrEmpty()) {
                wvDescription.visibility = View.GONE
            } else {
                wvDescription.visibility = View.VISIBLE
                // With a null base URL there is nothing for relative links or images in the
                // description to resolve against. The text is converted and styled before it
                // loads.
                wvDescription.loadDataWithBaseURL(null,
                        Utilities.toRTF(description).setStreamLineWebViewStyle(wvDescription.context, R.style.Concierge_StreamLined_Button_Description),
                        "text/html",
                        "UTF-8",
                        null)
                // The background is transparent so the card's own background shows behind the
                // text. The scroll bar is off so none appears inside the card.
                wvDescription.setBackgroundColor(Color.TRANSPARENT)
                wvDescription.isVerticalScrollBarEnabled = false
            }

            // The handler acts first, then the tap is tracked as engagement; with no analytics
            // only the action runs. The listener is set on every bind, so a reused view acts on
            // its current card.
            simpleCardView.setOnClickListener {
                userActionHandler.onUserAction(SimpleCardUserActionHandler.LINK_CLICKED, data, cyrizoNavigator)
                contentAnalytics?.trackEngaged(data.content)
            }
        }
    }

    override fun getClassType(): Class<SimpleCard> =
        SimpleCard::class.java

    override fun getContentType(): String =
        CONTENT_TYPE

    /**
     * @param context Activity context.
     */
    constructor(context: Context) : this(ContentAnalytics(context), SimpleCardUserActionHandler())

    /**
     * @param context Activity context.
     * @param userActionHandler The user action handler triggered upon user taps the card
     */
    constructor(context: Context, userActionHandler: UserActionHandler<SimpleCard>) : this(ContentAnalytics(context), userActionHandler)

    /**
     * The parent is given only for layout params and the view is not attached, because the list
     * attaches the holder's view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup): CyrizoViewHolder<SimpleCard> {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cyrizo_streamline_item_link, parent, false)
        return SimpleCardViewHolder(view, contentAnalytics, userActionHandler)
    }

    /**
     * Opens the card's detail screen, with the same extras the user action handler uses.
     */
    override fun onPushOpened(model: SimpleCard, cyrizoNavigator: CyrizoNavigator) {
        // These keys must match the ones SimpleCardDetailActivity reads back. Putting the handler
        // with putParcelable requires the given handler to be a Parcelable.
        val bundle = Bundle().also {
            it.putParcelable("cyrizo_con_extra_simplecard_details", model)
            it.putParcelable("cyrizo_con_extra_user_action_handler", userActionHandler)
        }
        cyrizoNavigator.openActivity(
                SimpleCardDetailActivity::class.java,
                bundle)
    }

    /**
     * Binding goes through the companion's configureView, so every holder and every bind runs the
     * same steps.
     */
    class SimpleCardViewHolder(
            val view: View,
            val contentAnalytics: ContentAnalytics?,
            private val userActionHandler: UserActionHandler<SimpleCard>) : CyrizoViewHolder<SimpleCard>(view) {
        override fun bindData(data: SimpleCard, cyrizoNavigator: CyrizoNavigator) {
            configureView(data, view, userActionHandler, cyrizoNavigator, contentAnalytics)
        }
    }
}
