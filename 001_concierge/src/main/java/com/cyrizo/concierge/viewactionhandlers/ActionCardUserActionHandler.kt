/*
 * Turns clicks on an action card's two buttons into navigation. onUserAction picks a button by
 * action code and reads that button's action type string. It then opens the button's URL in the
 * app, launches ActionCardDetailActivity with the card, or does nothing, always through the
 * supplied CyrizoNavigator. The handler is itself Parcelable so it can travel in the detail
 * activity's Bundle, but it writes no fields, so a copy rebuilt from a parcel has no resource
 * provider.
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
import com.cyrizo.concierge.activities.ActionCardDetailActivity
import com.cyrizo.concierge.models.ActionCard

class ActionCardUserActionHandler(private val resourceProvider: ResourceProvider? = null): UserActionHandler<ActionCard> {

    companion object {
        /**
         * Action codes double as button indexes: 0 reads buttons.list[0] and 1 reads
         * buttons.list[1]. Any other code makes onUserAction throw IllegalArgumentException.
         */
        const val PRIMARY_CLICKED = 0
        const val SECONDARY_CLICKED = 1

        @JvmField
        val CREATOR = object : Parcelable.Creator<ActionCardUserActionHandler> {
            override fun createFromParcel(parcel: Parcel) = ActionCardUserActionHandler(parcel)
            override fun newArray(size: Int): Array<out ActionCardUserActionHandler?> = arrayOfNulls(size)
        }
    }

    /**
     * Matched against the card's action type string by exact enum name, so a type such as "link"
     * or a null type matches nothing and the click is ignored.
     */
    enum class ActionType {
        LINK,
        APP,
        CONTENT,
        OPEN_DETAIL
    }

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

    override fun onUserAction(action: Int, data: ActionCard, cyrizoNavigator: CyrizoNavigator) {
        when(action) {
            PRIMARY_CLICKED -> {
                val actionType = data.buttons?.list?.get(0)?.actionType
                if(actionType == ActionType.LINK.name) {
                    val value = data.buttons?.list?.get(0)?.actionValue?.value
                    linkClicked(value, cyrizoNavigator)
                }
                else if(actionType == ActionType.OPEN_DETAIL.name) {
                    openDetailsClicked(data, cyrizoNavigator)
                }
                else if(actionType == ActionType.CONTENT.name || actionType == ActionType.APP.name) {
                    // Content and app actions are not handled yet
                }
            }
            SECONDARY_CLICKED -> {
                val actionType = data.buttons?.list?.get(1)?.actionType
                if(actionType == ActionType.LINK.name) {
                    val value = data.buttons?.list?.get(1)?.actionValue?.value
                    linkClicked(value, cyrizoNavigator)
                }
                else if(actionType == ActionType.OPEN_DETAIL.name) {
                    openDetailsClicked(data, cyrizoNavigator)
                }
                else if(actionType == ActionType.CONTENT.name || actionType == ActionType.APP.name) {
                    // Content and app actions are not handled yet
                }
            }
            else -> throw IllegalArgumentException("Invalid action, action = $action")
        }
    }

    /**
     * A null link value does nothing. When openUrlInApp returns false, a short snackbar shows the
     * provider's string, or the fixed English text when there is no provider, as after
     * unparcelling.
     */
    private fun linkClicked(linkValue: String?, cyrizoNavigator: CyrizoNavigator) {
        linkValue?.let { value ->
            if(!cyrizoNavigator.openUrlInApp(value)) {
                val message = resourceProvider?.getString(R.string.cyrizo_streamline_invalid_url) ?: "An error occurred while loading url"
                cyrizoNavigator.openSnackbar(message, Snackbar.LENGTH_SHORT)
            }
        }
    }

    private fun openDetailsClicked(actionCard: ActionCard, cyrizoNavigator: CyrizoNavigator) {
        val data = Bundle()
        data.putParcelable("cyrizo_con_extra_actioncard_details", actionCard)
        // Putting this handler in the Bundle relies on it being Parcelable; the only thing it
        // carries is its type, since writeToParcel stores nothing.
        data.putParcelable("cyrizo_con_extra_user_action_handler", this)

        cyrizoNavigator.openActivity(ActionCardDetailActivity::class.java, data)
    }
}
