package com.cyrizo.concierge

import com.cyrizo.concierge.guidedoptin.GuidedOptInPermissionsRequest

/**
 * Configuration details used to connect to the Concierge, given to
 * [CyrizoConcierge.initialize] or read from an XML resource by [ConciergeConfigurationXMLParser].
 *
 * @param projectID the Cyrizo project the concierge belongs to
 * @param gatewayUrl the address of the platform gateway
 * @param timeToUploadContext minutes between context uploads
 * @param optInTitle title of the opt-in screen, the default text when null
 * @param optInTermsOfService body of the opt-in screen, the default text when null
 * @param guidedOptInPermissionsRequest asked for the permissions of the guided opt-in
 */
class ConciergeConfiguration @JvmOverloads constructor(
    val projectID: String,
    val gatewayUrl: String,
    val timeToUploadContext: Long,
    val optInTitle: String? = null,
    val optInTermsOfService: String? = null,
    val guidedOptInPermissionsRequest: GuidedOptInPermissionsRequest? = null
)
