/*
 * Read-only contract for the benefits opt-in page, including a disclaimer checkbox flag.
 */
package com.cyrizo.concierge.guidedoptin.domain.entity

interface BenefitsOptInEntity {
    val title: String
    val content: List<BenefitsOptInItemEntity>
    val disclaimer: String
    val disclaimerCheckBox: Boolean
    val buttonTitle: String
}
