/*
 * Displays the details of one SimpleCard: an optional header image, headline, title, and HTML
 * description and body. newInstance stores the card and a user action handler in the arguments
 * bundle, and onCreate reads them back. onViewCreated then fills each view from the card. Any
 * optional part whose value is null or empty is hidden with GONE, so a missing card or missing
 * arguments leaves only an empty title visible.
 */
package com.cyrizo.concierge.fragments

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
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
import com.cyrizo.concierge.R
import com.cyrizo.concierge.UserActionHandler
import com.cyrizo.concierge.models.SimpleCard
import com.cyrizo.concierge.utils.getGlideImageTarget
import com.cyrizo.concierge.utils.setStreamLineWebViewStyle

/**
 * Fragment implementation for showing Simple Card details.
 */
class SimpleCardDetailFragment : Fragment() {

    // State
    private var simpleCard: SimpleCard? = null
    /**
     * Declared but never assigned in this class, so it stays null.
     */
    private var contentAnalytics: ContentAnalytics? = null
    private var userActionHandler: UserActionHandler<SimpleCard>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are null when the fragment is built without newInstance; the fields then stay
        // null and every section below falls back to its hidden or empty state.
        arguments?.run {
            simpleCard = getParcelable(ARG_SIMPLECARD)
            userActionHandler = getParcelable(ARG_USER_ACTION_HANDLER)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.cyrizo_streamline_link_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val headerImageView: ImageView = view.findViewById(R.id.cyrizo_streamline_detail_imageHeader)
        val headlineTextView: TextView = view.findViewById(R.id.cyrizo_streamline_detail_header)
        val titleTextView: TextView = view.findViewById(R.id.cyrizo_streamline_detail_title)
        val bodyTextWebView: WebView = view.findViewById(R.id.cyrizo_streamline_detail_body)
        val descriptionTextWebView: WebView = view.findViewById(R.id.cyrizo_streamline_detail_description)

        // `let` runs even when the chain is null, so the image starts hidden in every case and a
        // load is only started for a non-empty URL.
        simpleCard?.image?.value.let {
            headerImageView.visibility = View.GONE
            if (!it.isNullOrEmpty()) {
                // The image is loaded centre-cropped into the target from getGlideImageTarget,
                // which is tagged with SIMPLE_CARD_DETAILS_TAG.
                Glide.with(headerImageView.context).load(it)
                        .apply(RequestOptions().centerCrop())
                        .into(headerImageView.getGlideImageTarget(SIMPLE_CARD_DETAILS_TAG))
            }
        }

        // `run` on a nullable String makes `this` the header value, and isNullOrEmpty accepts a
        // null receiver, so a missing card or header takes the hide branch.
        simpleCard?.header?.value.run {
            if (isNullOrEmpty()) headlineTextView.visibility = View.GONE
            else headlineTextView.text = this
        }

        titleTextView.text = simpleCard?.title?.value

        simpleCard?.description?.value.run {
            if (isNullOrEmpty()) descriptionTextWebView.visibility = View.GONE
            else {
                // The raw description goes through Utilities.toRTF and is then wrapped with the
                // description style resource before it is loaded as HTML.
                val styledDescription = Utilities.toRTF(this).setStreamLineWebViewStyle(descriptionTextWebView.context, R.style.Concierge_StreamLined_Detail_Link_Description)
                // A null base URL and a null history URL load the styled string as UTF-8 text/html
                // content.
                descriptionTextWebView.loadDataWithBaseURL(null, styledDescription,"text/html", "UTF-8", null)
                // A transparent background lets the layout behind the WebView show through, and
                // the scroll bar is turned off to match the plain text views.
                descriptionTextWebView.setBackgroundColor(Color.TRANSPARENT)
                descriptionTextWebView.isVerticalScrollBarEnabled = false
            }
        }

        simpleCard?.details?.body?.value.run {
            if (isNullOrEmpty()) bodyTextWebView.visibility = View.GONE
            else {
                // The body follows the same path as the description but uses the body style; the
                // style is resolved with the description view's context.
                val styledBody = Utilities.toRTF(this).setStreamLineWebViewStyle(descriptionTextWebView.context, R.style.Concierge_StreamLined_Detail_Link_Body)
                bodyTextWebView.loadDataWithBaseURL(null, styledBody, "text/html","UTF-8", null)
                bodyTextWebView.setBackgroundColor(Color.TRANSPARENT)
                bodyTextWebView.isVerticalScrollBarEnabled = false
            }
        }
    }

    companion object {

        const val SIMPLE_CARD_DETAILS_TAG: String = "SimpleCardDetailsTag"

        private const val ARG_SIMPLECARD = "arg_simplecard"
        private const val ARG_USER_ACTION_HANDLER = "arg_user_action_handler"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param simpleCard        SimpleCard object to render.
         * @param userActionHandler instance of host application's user action handler.
         * @return A new instance of fragment SimpleCardDetailFragment.
         */
        @JvmStatic
        fun newInstance(simpleCard: SimpleCard, userActionHandler: UserActionHandler<SimpleCard>): SimpleCardDetailFragment {
            // Keeping both values in the arguments bundle means the framework can rebuild the
            // fragment with the same card, so both must be Parcelable.
            return SimpleCardDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_SIMPLECARD, simpleCard)
                    putParcelable(ARG_USER_ACTION_HANDLER, userActionHandler)
                }
            }
        }
    }
}
