package com.cyrizo.concierge.smartrewards.useractionhandlers

import android.os.Parcel
import android.os.Parcelable
import android.webkit.URLUtil
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.CyrizoNavigator
import com.cyrizo.concierge.UserActionHandler
import com.cyrizo.concierge.smartrewards.model.Benefit

/** [UserActionHandler] for a [Benefit]. */
open class BenefitUserActionHandler() : UserActionHandler<Benefit> {
    companion object {
        /** User tapped on the benefit's primary cta. */
        const val TAPPED_LEARN_MORE = 0

        /**
         * JvmField exposes CREATOR as a static field, which Android requires to recreate a
         * Parcelable from a Parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<BenefitUserActionHandler> = object : Parcelable.Creator<BenefitUserActionHandler> {
            override fun createFromParcel(parcel: Parcel): BenefitUserActionHandler {
                return BenefitUserActionHandler(parcel)
            }
            override fun newArray(size: Int): Array<BenefitUserActionHandler?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Implementation of the [UserActionHandler] for a [Benefit].
     *
     * @param action The action the user did on [data].
     * @param data The [Benefit] the user did an action on.
     * @param cyrizoNavigator The [CyrizoNavigator] that handles the [UserActionHandler].
     */
    override fun onUserAction(
        action: Int,
        data: Benefit,
        cyrizoNavigator: CyrizoNavigator
    ) {
        when (action) {
            TAPPED_LEARN_MORE -> {
                // A null button or null actionURL does nothing, with nothing logged and no
                // exception.
                data.primaryButton?.actionURL?.let {
                    // Only URLs passing URLUtil.isValidUrl are opened; anything else is logged and
                    // dropped.
                    if (URLUtil.isValidUrl(it)) {
                        cyrizoNavigator.openUrl(it)
                    } else {
                        Logger.e("BenefitUserActionHandler: Invalid URL for the link")
                    }
                }
            }
            else -> {
                // Action codes other than TAPPED_LEARN_MORE are a caller error and throw.
                throw IllegalArgumentException("Invalid action, action = $action")
            }
        }
    }

    // region - Parcelable
    constructor(parcel: Parcel) : this()

    /**
     * The handler holds no state, so nothing is written and the Parcel constructor reads nothing
     * back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    // endregion
}
