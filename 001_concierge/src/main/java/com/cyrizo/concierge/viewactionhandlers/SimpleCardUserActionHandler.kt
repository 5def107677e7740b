/*
 * Handles the single link click on a simple card. onUserAction reads the card's link action type
 * and either opens the link's URL in the app, showing a short snackbar when that fails, or starts
 * SimpleCardDetailActivity with the card and this handler in a Bundle. It follows the same pattern
 * as the action card handler, but with one action code and the link logic written inline.
 */
package com.cyrizo.concierge.viewactionhandlers

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.design.widget.Snackbar
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.R
import com.cyrizo.concierge.ResourceProvider
import com.cyrizo.concierge.UserActionHandler
import com.cyrizo.concierge.activities.SimpleCardDetailActivity
import com.cyrizo.concierge.models.SimpleCard

class SimpleCardUserActionHandler(private val resourceProvider: ResourceProvider? = null): UserActionHandler<SimpleCard> {

    companion object {
        /**
         * The only accepted action code; any other value makes onUserAction throw
         * IllegalArgumentException.
         */
        const val LINK_CLICKED = 0

        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleCardUserActionHandler> {
            override fun createFromParcel(parcel: Parcel) = SimpleCardUserActionHandler(parcel)
            override fun newArray(size: Int): Array<out SimpleCardUserActionHandler?> = arrayOfNulls(size)
        }
    }

    enum class ActionType {
        LINK,
        APP,
        CONTENT,
        OPEN_DETAIL
    }

    /**
     * Reads nothing, just as writeToParcel writes nothing, so an unparcelled handler falls back to
     * the built-in English error message.
     */
    constructor(parcel: Parcel) : this(
            null)
    {
        // Nothing to do yet...
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nothing to do yet...
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun onUserAction(action: Int, data: SimpleCard, cyrizoNavigator: CyrizoNavigator) {
        when(action) {
            LINK_CLICKED -> {
                val actionType = data.link?.actionType
                // Exact, case-sensitive name match; a null link or an unknown type leaves the
                // click without effect.
                if(actionType == ActionType.LINK.name) {
                    val value = data.link?.actionValue?.value
                    value?.let { url ->
                        if(!cyrizoNavigator.openUrlInApp(url)) {
                            // Reached only when the URL is non-null and openUrlInApp returns
                            // false.
                            val message = resourceProvider?.getString(R.string.cyrizo_streamline_invalid_url) ?: "An error occurred while loading url"
                            cyrizoNavigator.openSnackbar(message, Snackbar.LENGTH_SHORT)
                        }
                    }
                }
                else if(actionType == ActionType.OPEN_DETAIL.name) {
                    val bundle = Bundle()
                    bundle.putParcelable("cyrizo_con_extra_simplecard_details", data)
                    bundle.putParcelable("cyrizo_con_extra_user_action_handler", this)

                    cyrizoNavigator.openActivity(SimpleCardDetailActivity::class.java, bundle)
                }
                else if(actionType == ActionType.CONTENT.name || actionType == ActionType.APP.name) {
                    // Content and app actions are not handled yet
                }
            }
            else -> throw IllegalArgumentException("Invalid action, action = $action")
        }
    }
}
