package com.cyrizo.concierge.activities

import com.cyrizo.concierge.R
import com.cyrizo.concierge.fragments.DocumentFragment

/**
 * Shows a document in a [DocumentFragment]: the terms of service, the privacy policy (their
 * URLs are string resources a host may override) or the URL given in
 * "cyrizo_con_document_client_url".
 */
class DocumentActivity : NavigatorActivity() {

    override fun createFragment(): DocumentFragment {
        // The terms and privacy types ignore the client url extra.
        val url = when (intent.getStringExtra("cyrizo_con_extra_document_type")) {
            "cyrizo_con_document_type_terms_of_service" -> getString(R.string.cyrizo_con_terms_of_service_url)
            "cyrizo_con_document_type_privacy_policy" -> getString(R.string.cyrizo_con_privacy_policy_url)
            else -> intent.getStringExtra("cyrizo_con_document_client_url")
        }
        // An unknown type with no client url gives the fragment an empty url.
        return DocumentFragment.newInstance(url ?: "", null)
    }
}
