package com.cyrizo.concierge.smartrewards

import android.content.Context
import com.cyrizo.commons.library.api.idps.IDP
import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.enums.ShowMode
import com.cyrizo.concierge.smartrewards.viewproviders.BenefitsViewProvider
import com.cyrizo.concierge.smartrewards.viewproviders.ConfirmationViewProvider
import com.cyrizo.concierge.smartrewards.viewproviders.OffersViewProvider
import com.cyrizo.concierge.smartrewards.viewproviders.OptInViewProvider

class SmartRewardsConcierge {

    /**
     *  Direct access to CyrizoConcierge API
     */
    private var cyrizoConcierge: CyrizoConcierge? = null

    private fun setCyrizoConcierge(concierge: CyrizoConcierge) {
        cyrizoConcierge = concierge
    }

    /**
     * Initialize the SDK
     *
     * This method is used to initialize SDK services. Call this after getting your
     * SmartRewardsConcierge reference via getInstance()
     *
     * @param   config configuration passed on to CyrizoConcierge
     */
    fun initialize(config: Int) {
        // All public calls become no-ops while no CyrizoConcierge has been set.
        cyrizoConcierge?.initialize(config)
        // Providers can only be registered once the CyrizoConcierge is initialized.
        cyrizoConcierge?.let { registerViewProviders(it) }
    }

    /**
     * Check if the user is already authenticated
     *
     * This method is used to check if there is an active session available
     *
     * Return true if there is an active session
     */
    fun isAuthenticated(): Boolean? = cyrizoConcierge?.isAuthenticated()

    /**
     * Authenticate to the Cyrizo platform using an [idp]
     *
     * Key function to authenticate to the Cyrizo platform
     *
     */
    fun authenticate(idp: IDP) {
        cyrizoConcierge?.authenticate(idp)
    }

    /**
     * Function to show the Cyrizo plug in. Shows the Cyrizo Concierge screen to the user
     *
     */
    fun show(showMode: ShowMode) {
        cyrizoConcierge?.show(showMode)
    }

    companion object {
        @Volatile private var INSTANCE: SmartRewardsConcierge? = null

        /**
         * The instance is built only while none exists; CyrizoConcierge.with is still called on
         * every call, whether or not a new instance was built.
         */
        fun getInstance(context: Context): SmartRewardsConcierge? {
            if (INSTANCE == null) {
                synchronized(this) {
                    // INSTANCE is checked again inside the lock, so of two threads that both saw
                    // null only the first builds an instance.
                    if (INSTANCE == null) INSTANCE = buildSmartRewardsConcierge(context)
                }
            }
            CyrizoConcierge.with(context)
            return INSTANCE
        }

        /**
         * Wraps the CyrizoConcierge; its view providers are registered now if it is already
         * initialized, else by initialize.
         */
        private fun buildSmartRewardsConcierge(context: Context): SmartRewardsConcierge {
            val concierge = CyrizoConcierge.with(context)
            if (concierge.isInitialized) registerViewProviders(concierge)
            return SmartRewardsConcierge().apply {
                setCyrizoConcierge(concierge)
            }
        }

        /**
         * Registers the benefits, offers, opt-in and confirmation view providers on the
         * initialized CyrizoConcierge.
         */
        private fun registerViewProviders(concierge: CyrizoConcierge) {
            concierge.registerCyrizoViewProvider(BenefitsViewProvider())
            concierge.registerCyrizoViewProvider(OffersViewProvider())
            concierge.registerCyrizoViewProvider(OptInViewProvider())
            concierge.registerCyrizoViewProvider(ConfirmationViewProvider())
        }
    }
}
