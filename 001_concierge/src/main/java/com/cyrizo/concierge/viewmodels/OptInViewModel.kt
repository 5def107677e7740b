/*
 * Builds the opt-in screen's title, body and footer text, using the configured values where
 * present and resource strings otherwise. It records where the two link phrases sit in the footer
 * and keeps a checkbox flag, both as LiveData set with postValue. User actions are passed on to
 * the CyrizoConcierge instance. Opt-in results come back through a new LiveData for each call. The
 * other actions either broadcast a DisplayType or call one of the concierge's stored callbacks.
 */
package com.cyrizo.concierge.viewmodels

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.cyrizo.commons.library.api.results.callbacks.BasicResultCallback
import com.cyrizo.commons.library.exceptions.CyrizoException
import com.cyrizo.commons.library.logging.Logger
import com.cyrizo.concierge.CyrizoConcierge
import com.cyrizo.concierge.R
import com.cyrizo.concierge.ResourceProvider
import com.cyrizo.concierge.enums.DisplayType

/**
 * Built only through a factory in this module, because the constructor is internal.
 */
class OptInViewModel internal constructor(
    private val cyrizoConcierge: CyrizoConcierge,
    resourceProvider: ResourceProvider
) : ViewModel() {

    /**
     * Character offsets into text, with exclusive end indices, so the two link phrases can be
     * styled separately.
     */
    data class Span(
        val tncStartIndex: Int,
        val tncEndIndex: Int,
        val privacyPolicyStartIndex: Int,
        val privacyPolicyEndIndex: Int,
        val text: String
    )
    /**
     * error is left null on success and holds the reported exception on failure.
     */
    data class OptInResult(val success: Boolean, val error: CyrizoException? = null)

    val optInTitle: String
    val optInText: String
    /**
     * Typed as read-only LiveData; internally it is cast back to MutableLiveData to post values.
     */
    val footerSpan: LiveData<Span> = MutableLiveData()
    /**
     * Starts unchecked, and each checkboxSelected call flips it.
     */
    val checkboxState: LiveData<Boolean> = MutableLiveData()

    init {
        val termsAndConditionsText =
            resourceProvider.getString(R.string.cyrizo_con_terms_and_conditions)
        val privacyPolicyText =
            resourceProvider.getString(R.string.cyrizo_con_settings_privacy_policy)
        // A null configured value falls back to the default resource string, and so does a null
        // title.
        optInText = cyrizoConcierge.configuration.optInTermsOfService
            ?: resourceProvider.getString(R.string.cyrizo_con_opt_in_body_default_text)

        optInTitle = cyrizoConcierge.configuration.optInTitle
            ?: resourceProvider.getString(R.string.cyrizo_con_opt_in_title_default_text)

        resourceProvider.getString(R.string.cyrizo_con_terms_and_conditions_body)
            .format(termsAndConditionsText, privacyPolicyText)
            .also {
                // The formatted text ends with the terms text, one separator character and the privacy policy text
                val tncStartIndex =
                    it.length - termsAndConditionsText.length - privacyPolicyText.length - 1
                val tncEndIndex =
                    it.length - privacyPolicyText.length - 1
                val privacyPolicyStartIndex =
                    it.length - privacyPolicyText.length
                val privacyPolicyEndIndex =
                    it.length
                (footerSpan as MutableLiveData<Span>).postValue(
                    Span(tncStartIndex, tncEndIndex, privacyPolicyStartIndex, privacyPolicyEndIndex, it)
                )
            }
        (checkboxState as MutableLiveData<Boolean>).postValue(false)
    }

    fun checkboxSelected() {
        (checkboxState as MutableLiveData<Boolean>).also {
            // Reads the last applied value. If none has been applied yet, it posts null rather
            // than a Boolean.
            it.postValue(it.value?.run { !this })
        }
    }

    /**
     * Each call makes its own LiveData, which receives exactly one result when the concierge calls
     * back.
     */
    fun optIn(): LiveData<OptInResult> =
        MutableLiveData<OptInResult>().also {
            cyrizoConcierge.optIn(object : BasicResultCallback {
                override fun onSuccess() {
                    it.postValue(OptInResult(true))
                }

                override fun onException(exception: CyrizoException) {
                    it.postValue(OptInResult(false, exception))
                }
            })
        }

    /**
     * The callback is optional, and without it the decline is only logged.
     */
    fun declinedOptIn() {
        if (cyrizoConcierge.declineOptInCallBack != null) {
            Logger.appendTag(TAG_OPTIN_MODEL).d("Opt In declined successful.")
            cyrizoConcierge.declineOptInCallBack.onSuccess()
        } else {
            Logger.appendTag(TAG_OPTIN_MODEL).d("Opt In declined callback returned null.")
        }
    }

    /**
     * Sends the same SHOW_OPT_IN display type as optInOnOptOutConfirmation2Phase.
     */
    fun optInErrorAction() {
        cyrizoConcierge.broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_OPT_IN)
    }

    fun optInOnOptOutConfirmation2Phase() {
        cyrizoConcierge.broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_OPT_IN)
    }

    fun showOptOutConfirmationFragment() {
        cyrizoConcierge.broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_OPT_OUT_CONFIRMATION)
    }

    fun showConciergeFragment() {
        cyrizoConcierge.broadcastOptedInStateChangeFor2Phase(DisplayType.SHOW_CONTENT)
    }

    /**
     * Uses the single-phase broadcast with false, not a DisplayType.
     */
    fun optInOnOptOutConfirmation() {
        cyrizoConcierge.broadcastOptedInStateChange(false)
    }

    fun optInInitiated() {
        cyrizoConcierge.optIn2PhaseCallBack.onSuccess()
    }
}
