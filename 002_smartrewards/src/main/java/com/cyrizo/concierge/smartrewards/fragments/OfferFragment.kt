package com.cyrizo.concierge.smartrewards.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.UserActionHandler
import com.cyrizo.concierge.smartrewards.R
import com.cyrizo.concierge.smartrewards.model.ActionButton
import com.cyrizo.concierge.smartrewards.model.Offer
import com.cyrizo.concierge.smartrewards.useractionhandlers.OfferUserActionHandler

/**
 * Argument key under which the offer is stored.
 */
private const val ARG_OFFER = "arg_offer"

/**
 * Argument key under which the offer's user action handler is stored.
 */
private const val ARG_USER_ACTION_HANDLER = "arg_user_action_handler"

/**
 * Fragment showing the details of an [Offer]. Taps on its primary and secondary buttons go to the
 * offer's [UserActionHandler], with the hosting activity as the [CyrizoNavigator].
 */
class OfferFragment : Fragment() {

    // State
    private var offer: Offer? = null
    private var userActionHandler: UserActionHandler<Offer>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            offer = getParcelable(ARG_OFFER)
            userActionHandler = getParcelable(ARG_USER_ACTION_HANDLER)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.smartrewards_fragment_offer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bannerView: ImageView = view.findViewById(R.id.smartrewards_fragment_offer_banner)
        val headerView: TextView = view.findViewById(R.id.smartrewards_fragment_offer_header)
        val titleView: TextView = view.findViewById(R.id.smartrewards_fragment_offer_title)
        val subtitleView: TextView = view.findViewById(R.id.smartrewards_fragment_offer_subtitle)

        if (!TextUtils.isEmpty(offer?.banner)) {
            Glide.with(bannerView.context).load(offer?.banner)
                    .apply(RequestOptions().centerCrop())
                    .into(bannerView)
        }
        headerView.text = offer?.header?.value
        titleView.text = offer?.title?.value
        subtitleView.text = offer?.subtitle?.value

        configureButton(view.findViewById(R.id.smartrewards_fragment_offer_primary_btn),
                offer?.primaryButton, OfferUserActionHandler.TAPPED_PRIMARY_BUTTON)
        configureButton(view.findViewById(R.id.smartrewards_fragment_offer_secondary_btn),
                offer?.secondaryButton, OfferUserActionHandler.TAPPED_SECONDARY_BUTTON)
    }

    /**
     * A button without a label is hidden; a tap hands the offer to the user action handler.
     */
    private fun configureButton(button: Button, actionButton: ActionButton?, action: Int) {
        val label = actionButton?.label?.value
        if (TextUtils.isEmpty(label)) {
            button.visibility = View.GONE
            return
        }
        button.text = label
        button.setOnClickListener {
            val data = offer ?: return@setOnClickListener
            userActionHandler?.onUserAction(action, data, activity as CyrizoNavigator)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param offer             Offer object to render.
         * @param userActionHandler handler of the taps on the offer's buttons.
         * @return A new instance of fragment OfferFragment.
         */
        @JvmStatic
        fun newInstance(offer: Offer, userActionHandler: UserActionHandler<Offer>): OfferFragment {
            return OfferFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_OFFER, offer)
                    putParcelable(ARG_USER_ACTION_HANDLER, userActionHandler)
                }
            }
        }
    }
}
