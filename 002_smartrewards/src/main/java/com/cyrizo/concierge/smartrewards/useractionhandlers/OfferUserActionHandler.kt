package com.cyrizo.concierge.smartrewards.useractionhandlers

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.support.design.widget.Snackbar
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.ResourceProvider
import com.cyrizo.concierge.UserActionHandler
import com.cyrizo.concierge.smartrewards.R
import com.cyrizo.concierge.smartrewards.activities.OfferActivity
import com.cyrizo.concierge.smartrewards.model.Offer

/**
 * [UserActionHandler] for a [Offer].
 *
 * @param resourceProvider the [ResourceProvider] that can be provided for localized strings.
 */
open class OfferUserActionHandler(private val resourceProvider: ResourceProvider? = null) : UserActionHandler<Offer> {
    companion object {
        /** User tapped (clicked) on a offer in the list. */
        const val TAPPED_TILE = 0
        /** User tapped on the primary button of an offer. */
        const val TAPPED_PRIMARY_BUTTON = 1
        /** User tapped on the secondary button of an offer. */
        const val TAPPED_SECONDARY_BUTTON = 2

        /**
         * JvmField exposes CREATOR as a static field, which Android needs to unparcel the handler.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<OfferUserActionHandler> = object : Parcelable.Creator<OfferUserActionHandler> {
            override fun createFromParcel(parcel: Parcel): OfferUserActionHandler {
                return OfferUserActionHandler(parcel)
            }
            override fun newArray(size: Int): Array<OfferUserActionHandler?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Implementation of the [UserActionHandler] for a [Offer].
     *
     * @param action The action the user did on [data].
     * @param data The [Offer] the user did an action on.
     * @param cyrizoNavigator The [CyrizoNavigator] that handles the [UserActionHandler].
     */
    override fun onUserAction(
        action: Int,
        data: Offer,
        cyrizoNavigator: CyrizoNavigator
    ) {
        when (action) {
            TAPPED_TILE -> {
                val bundle = Bundle().apply {
                    putParcelable(OfferActivity.EXTRA_OFFER_DETAILS, data)
                    // The handler passes itself along so OfferActivity can route later taps to it;
                    // this is why the class is Parcelable.
                    putParcelable(OfferActivity.EXTRA_USER_ACTION_HANDLER, this@OfferUserActionHandler)
                }
                cyrizoNavigator.openActivity(OfferActivity::class.java, bundle)
            }
            TAPPED_PRIMARY_BUTTON -> {
                data.primaryButton?.actionURL?.let {
                    // When openUrl returns false, a snackbar is shown, with a hardcoded English
                    // fallback if no resourceProvider was given.
                    if (!cyrizoNavigator.openUrl(it))
                        cyrizoNavigator.openSnackbar(resourceProvider?.getString(R.string.cyrizo_con_generic_error)
                                ?: "An error occurred while loading. Check your internet connection.", Snackbar.LENGTH_SHORT)
                }
            }
            TAPPED_SECONDARY_BUTTON -> {
                data.secondaryButton?.actionURL?.let {
                    // An empty secondary URL means dismiss rather than navigate; a null button or
                    // URL does nothing.
                    if (it.isEmpty()) cyrizoNavigator.dismiss()
                    else cyrizoNavigator.openUrl(it)
                }
            }
            else -> {
                // Unknown action codes are a caller error and throw.
                throw IllegalArgumentException("Invalid action, action = $action")
            }
        }
    }

    // region - Parcelable
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }
    // endregion

    constructor(parcel: Parcel) : this()
}
