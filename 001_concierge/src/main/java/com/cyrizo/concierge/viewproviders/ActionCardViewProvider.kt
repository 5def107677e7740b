package com.cyrizo.concierge.viewproviders

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cyrizo.android.kernel.ContentAnalytics
import com.cyrizo.android.kernel.ExperienceContentAnalytics
import com.cyrizo.android.kernel.PushContentAnalytics
import com.cyrizo.commons.library.utils.Utilities
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.CyrizoViewProvider
import com.cyrizo.concierge.R
import com.cyrizo.concierge.UserActionHandler
import com.cyrizo.concierge.activities.ActionCardDetailActivity
import com.cyrizo.concierge.models.ActionCard
import com.cyrizo.concierge.utils.getGlideImageTarget
import com.cyrizo.concierge.utils.setStreamLineWebViewStyle
import com.cyrizo.concierge.viewactionhandlers.ActionCardUserActionHandler
import com.cyrizo.concierge.viewholders.CyrizoViewHolder

/**
 * This class can be used to construct an Action Card.
 *
 * Action cards can have up to two buttons.
 *
 * The users of the default card viewprovider is strongly advised to add ActionCardDetailActivity
 * to their AndroidManifest.xml in order visualize the full card detail (full card)
 */
class ActionCardViewProvider(
        private val contentAnalytics: ContentAnalytics?,
        private val experienceContentAnalytics: ExperienceContentAnalytics?,
        private val pushContentAnalytics: PushContentAnalytics?,
        private val userActionHandler: UserActionHandler<ActionCard>,
        private val contentLayoutId: Int = View.NO_ID) : CyrizoViewProvider<ActionCard> {
    companion object {
        /**
         * The content type assigned to an action card data model
         */
        const val CONTENT_TYPE = "concierge-card-buttons"

        /**
         * The tag passed to the Glide image target of the banner.
         */
        const val ACTION_CARD_TAG = "ActionCardTag"

        /**
         * The component ID we pass for analytics in case of button one click
         */
        const val componentID_btn1 = "btn1"

        /**
         * The component ID we pass for analytics in case of button two click
         */
        const val componentID_btn2 = "btn2"

        /**
         * The component type we pass for analytics when components have been engaged
         */
        const val componentType = "buttons"

        /**
         * This binds one card into an inflated item view. Every view lookup is nullable, so a
         * custom content layout may leave out any of the widgets.
         */
        private fun configureView(data: ActionCard,
                                  actionCardView: View,
                                  userActionHandler: UserActionHandler<ActionCard>,
                                  cyrizoNavigator: CyrizoNavigator,
                                  contentAnalytics: ContentAnalytics?,
                                  experienceContentAnalytics: ExperienceContentAnalytics?,
                                  pushContentAnalytics: PushContentAnalytics?,
                                  contentLayoutId: Int) {
            var contentView: View? = actionCardView.findViewById(R.id.cyrizo_streamline_button_content)
            val emptyView: View = actionCardView.findViewById(R.id.cyrizo_streamline_button_emptyTxt)
            // Both views start hidden so a recycled holder does not keep the state of the previous
            // card. A card with no title shows only the empty view.
            contentView?.visibility = View.GONE
            emptyView.visibility = View.GONE
            if (data.title?.value == null) {
                emptyView.visibility = View.VISIBLE
            } else {
                // View.NO_ID is -1, the same value as the primary constructor's default, so a
                // provider built without a layout keeps the stub's own layout. The layout can only
                // be swapped before the stub is first made visible; after that the id finds the
                // inflated content and this branch is skipped.
                if (contentLayoutId != View.NO_ID && contentView is ViewStub) {
                    contentView.layoutResource = contentLayoutId
                }
                contentView?.visibility = View.VISIBLE

                val imgBanner: ImageView? = actionCardView.findViewById(R.id.cyrizo_streamline_button_imgHeader)
                val txtHeader: TextView? = actionCardView.findViewById(R.id.cyrizo_streamline_button_header)
                val txtTitle: TextView? = actionCardView.findViewById(R.id.cyrizo_streamline_button_title)
                val wvDescription: WebView? = actionCardView.findViewById(R.id.cyrizo_streamline_button_description)
                val primaryButton: Button? = actionCardView.findViewById(R.id.cyrizo_streamline_button_primary_action)
                val secondaryButton: Button? = actionCardView.findViewById(R.id.cyrizo_streamline_button_secondary_button)

                imgBanner?.let {
                    // The banner stays hidden here. It is shown, if at all, by the Glide target
                    // once an image loads, so a missing URL leaves it hidden.
                    it.visibility = View.GONE
                    val imgUrl = data.image?.value
                    if (!imgUrl.isNullOrEmpty()) {
                        Glide.with(it.context)
                                .load(imgUrl)
                                .apply(RequestOptions().centerCrop())
                                .into(it.getGlideImageTarget(ACTION_CARD_TAG))
                    }
                }

                txtHeader?.also {
                    val text = data.header?.value
                    // The header is hidden when empty and shown again when text is present, so a
                    // recycled view that was hidden before shows the new header.
                    if (text.isNullOrEmpty()) {
                        it.visibility = View.GONE
                    } else {
                        it.visibility = View.VISIBLE
                        it.text = text
                    }
                }
                txtTitle?.text = data.title?.value

                wvDescription?.also {
                    val description = data.description?.value
                    if (description.isNullOrEmpty()) {
                        it.visibility = View.GONE
                    } else {
                        it.visibility = View.VISIBLE
                        val rtfText = Utilities.toRTF(description)
                        // The description is loaded as HTML with no base URL, so relative links
                        // and resources inside it do not resolve.
                        it.loadDataWithBaseURL(null,
                                rtfText.setStreamLineWebViewStyle(it.context, R.style.Concierge_StreamLined_Button_Description),
                                "text/html",
                                "UTF-8",
                                null)
                        // A transparent background lets the card's own background show through the
                        // WebView, and hiding the scroll bar keeps it looking like plain text.
                        it.setBackgroundColor(Color.TRANSPARENT)
                        it.isVerticalScrollBarEnabled = false
                    }
                }

                // A null list or any count other than 1 or 2 hides both buttons. Buttons past the
                // second are never shown.
                when (data.buttons?.list?.size) {
                    0 -> {
                        primaryButton?.visibility = View.GONE
                        secondaryButton?.visibility = View.GONE
                    }
                    1 -> {
                        primaryButton?.let {
                            it.visibility = View.VISIBLE
                            // A null text gives an empty label.
                            it.text = data.buttons?.list?.get(0)?.text?.value.orEmpty()
                        }
                        secondaryButton?.visibility = View.GONE
                    }
                    2 -> {
                        primaryButton?.let {
                            it.visibility = View.VISIBLE
                            it.text = data.buttons?.list?.get(0)?.text?.value.orEmpty()
                        }
                        secondaryButton?.let {
                            it.visibility = View.VISIBLE
                            it.text = data.buttons?.list?.get(1)?.text?.value.orEmpty()
                        }
                    }
                    else -> {
                        primaryButton?.visibility = View.GONE
                        secondaryButton?.visibility = View.GONE
                    }
                }

                // The handler is called with index 0 on every click, even when the list is null or
                // empty. Analytics are sent only when at least one button exists.
                primaryButton?.setOnClickListener {
                    userActionHandler.onUserAction(0, data, cyrizoNavigator)

                    data.buttons?.list?.size?.let { size ->
                        if (size >= 1) {
                            // Callback contentAnalytics for tracking button engaged
                            data.buttons?.list?.get(0)?.text?.value.toString().replace(".", "").also {
                                // The component key is content id, button id, button text with
                                // every "." removed, and type, joined by dots. For example,
                                // content "42" with text "Buy now." gives "42.btn1.Buy
                                // now.buttons". Removing the dots from the text keeps the key at
                                // exactly four dot-separated parts.
                                contentAnalytics?.trackComponentEngaged("" + data.content.id
                                        + "." + componentID_btn1 + "." + it + "." + componentType)
                                //Tracking ButtonEvent For Card
                                contentAnalytics?.trackEngaged(data.content)
                                // Only one of the experience and push trackers is called. The
                                // experience id wins when present, and the push tracker runs only
                                // when the experience id is null. The experience and push keys
                                // insert that id after the content id.
                                data.content.experienceId?.let { experienceId ->
                                    experienceContentAnalytics?.trackComponentEngaged("" + data.content.id
                                            + "." + experienceId + "." + componentID_btn1 + "." + it + "." + componentType)
                                }?: data.content.pushRequestId?.let { requestId ->
                                    pushContentAnalytics?.trackComponentEngaged("" + data.content.id
                                            + "." + requestId + "." + componentID_btn1 + "." + it + "." + componentType)
                                }
                            }
                        }
                    }
                }

                // This follows the same rules as the primary button, with index 1, and analytics
                // only when two or more buttons exist.
                secondaryButton?.setOnClickListener {
                    userActionHandler.onUserAction(1, data, cyrizoNavigator)
                    data.buttons?.list?.size?.let { size ->
                        if (size >= 2) {
                            // Callback contentAnalytics for tracking button engaged
                            data.buttons?.list?.get(1)?.text?.value.toString().replace(".", "").also {
                                contentAnalytics?.trackComponentEngaged("" + data.content.id
                                        + "." + componentID_btn2 + "." + it + "." + componentType)
                                //Tracking ButtonEvent For Card
                                contentAnalytics?.trackEngaged(data.content)
                                data.content.experienceId?.let { experienceId ->
                                    experienceContentAnalytics?.trackComponentEngaged("" + data.content.id
                                            + "." + experienceId + "." + componentID_btn2 + "." + it + "." + componentType)
                                }?: data.content.pushRequestId?.let { requestId ->
                                    pushContentAnalytics?.trackComponentEngaged("" + data.content.id
                                            + "." + requestId + "." + componentID_btn2 + "." + it + "." + componentType)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getClassType(): Class<ActionCard> =
        ActionCard::class.java

    override fun getContentType(): String =
        CONTENT_TYPE

    /**
     * @param context Activity context.
     */
    constructor(context: Context) : this(ContentAnalytics(context), ExperienceContentAnalytics(context), PushContentAnalytics(context), ActionCardUserActionHandler())

    /**
     * @param context Activity context.
     * @param userActionHandler The user action handler triggered upon user engages with the buttons of an action card
     */
    constructor(context: Context, userActionHandler: UserActionHandler<ActionCard>) : this(ContentAnalytics(context), ExperienceContentAnalytics(context), PushContentAnalytics(context), userActionHandler)

    /**
     * @param context Activity context.
     * @param contentLayoutId inflated content layout to be attached on this card
     */
    constructor(context: Context, contentLayoutId: Int) : this(ContentAnalytics(context), ExperienceContentAnalytics(context), PushContentAnalytics(context), ActionCardUserActionHandler(), contentLayoutId)

    /**
     * @param context Activity context.
     * @param userActionHandler The user action handler triggered upon user engages with the buttons of an action card
     * @param contentLayoutId inflated content layout to be attached on this card
     */
    constructor(context: Context,
                userActionHandler: UserActionHandler<ActionCard>,
                contentLayoutId: Int) : this(ContentAnalytics(context), ExperienceContentAnalytics(context), PushContentAnalytics(context), userActionHandler, contentLayoutId)

    /**
     * Every holder receives the same analytics and handler instances that this provider holds.
     */
    override fun onCreateViewHolder(parent: ViewGroup): CyrizoViewHolder<ActionCard> {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cyrizo_streamline_item_button, parent, false)
        return ActionCardViewHolder(view, contentAnalytics, experienceContentAnalytics, pushContentAnalytics, userActionHandler, contentLayoutId)
    }

    /**
     * The extra keys must match the keys ActionCardDetailActivity reads. The handler is stored as
     * a Parcelable, so it has to be parcelable.
     */
    override fun onPushOpened(model: ActionCard, cyrizoNavigator: CyrizoNavigator) {
        val bundle = Bundle().also {
            it.putParcelable("cyrizo_con_extra_actioncard_details", model)
            it.putParcelable("cyrizo_con_extra_user_action_handler", userActionHandler)
        }
        cyrizoNavigator.openActivity(
                ActionCardDetailActivity::class.java,
                bundle)
    }

    /**
     * The default layout id here is View.NO_ID, which is -1, the same as the provider's default.
     */
    class ActionCardViewHolder(
            val view: View,
            val contentAnalytics: ContentAnalytics?,
            val experienceContentAnalytics: ExperienceContentAnalytics?,
            val pushContentAnalytics: PushContentAnalytics?,
            private val userActionHandler: UserActionHandler<ActionCard>,
            private val contentLayoutId: Int = View.NO_ID) : CyrizoViewHolder<ActionCard>(view) {
        override fun bindData(data: ActionCard, cyrizoNavigator: CyrizoNavigator) {
            configureView(data, view, userActionHandler, cyrizoNavigator, contentAnalytics, experienceContentAnalytics, pushContentAnalytics, contentLayoutId)
        }
    }
}
